package app.theme.fantastic.waterfall.scene.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;

import listeners.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import app.listeners.CityStore;
import app.theme.R;
import stubs.AuthServer;
import stubs.BitmapSurfaceHolder;
import stubs.LauncherThemeService;
import stubs.WeatherServer;

/**
 * The start (README): plays the host's part under Robolectric. It starts the stand-ins from
 * stubs/ on loopback, points the app at them, starts what -Dstart names as Android would, prints
 * what the screen shows and saves it to target/start-NAME.png. Surefire's test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * The Robolectric application that every component below is built in, and whose content
	 * resolver, resources and package name the setup uses.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		HttpServer weather = WeatherServer.start();
		HttpServer auth = AuthServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(weather.getAddress().getPort()));
		Constants.AUTH_SERVER = System.getProperty("auth.server", AuthServer.url(auth));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
				System.getProperty("device", "device-with-launcher"));
		// Installed before any activity starts, so a bind to the launcher's remote service is
		// answered with this object.
		LauncherThemeService launcher = LauncherThemeService.install(app);
		// Picks the case below and names the output file, so the default gives
		// target/start-main.png.
		String what = System.getProperty("start", "main");
		View view;
		// Only the wallpaper case fills this; every other case leaves it null, and the tail draws
		// the view instead.
		Bitmap screen = null;
		switch (what) {
		case "main":
			// Boolean.getBoolean is true only for -Donlauncher=true; Integer.getInteger falls back
			// to tab 0 when -Dcurrenttab is absent or not a number.
			Intent intent = new Intent(app, ThemeActivity.class)
					.putExtra("onlauncher", Boolean.getBoolean("onlauncher"))
					.putExtra("currenttab", Integer.getInteger("currenttab", 0));
			// from and home are added only when given, so an unset one is absent from the intent
			// rather than present with null.
			for (String extra : new String[] { "from", "home" }) {
				if (System.getProperty(extra) != null) {
					intent.putExtra(extra, System.getProperty(extra));
				}
			}
			ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class, intent).setup().get();
			// Lets the activity's posted work and background requests finish before its state is
			// read.
			ThemeActivityTest.settle();
			if (System.getProperty("tap") != null) {
				// -Dtap takes an id name from the app's package, for example -Dtap=apply finds
				// R.id.apply; the name must exist as an id, or no view is found.
				activity.findViewById(app.getResources().getIdentifier(System.getProperty("tap"), "id", app.getPackageName()))
						.performClick();
				System.out.println("tapped " + System.getProperty("tap") + ", finishing: " + activity.isFinishing());
			}
			ViewPager pager = activity.findViewById(R.id.view_pager);
			System.out.println("selected tab: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()));
			System.out.println("theme service: " + (activity.themeService == null ? "none" : "bound")
					+ ", launcher's theme: " + launcher.getCurrentPackage());
			// Null when the activity started nothing.
			System.out.println("it started: " + shadowOf(activity).getNextStartedActivity());
			view = activity.getWindow().getDecorView();
			break;
		case "widgets":
			// The city is saved and the sticky battery broadcast sent before the widgets exist, so
			// the first update already sees them; level 80 of scale 100 is 80 percent unless
			// -Dbattery says otherwise.
			CityStore.saveCity(app.getContentResolver(), System.getProperty("city", "London"));
			app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery", 80)).putExtra(BatteryManager.EXTRA_SCALE, 100));
			AppWidgetManager manager = AppWidgetManager.getInstance(app);
			// The order of the ids matters below: 0 and 1 are the weather widgets printed by
			// index, and 2 is the clock widget that becomes the view.
			int[] ids = { shadowOf(manager).createWidget(PrimaryWeatherWidgetProvider.class, R.layout.widget_weather),
					shadowOf(manager).createWidget(SecondaryWeatherWidgetProvider.class, R.layout.widget_weather),
					shadowOf(manager).createWidget(WgfSSoaProvider.class, R.layout.widget_clock) };
			// Created once and then fed each start intent the app queued, as Android delivers them
			// to one running service.
			ServiceController<WeatherUpdateService> service = Robolectric.buildService(WeatherUpdateService.class).create();
			boolean alarm = false;
			// Seven rounds with startId 1 to 7. Each round takes the next queued start. The first
			// time the queue is empty, it fires the next scheduled alarm, which may queue another
			// start. The alarm flag keeps that to a single firing.
			for (int i = 1; i < 8; i++) {
				Intent start = shadowOf(app).getNextStartedService();
				if (start == null && !alarm) {
					alarm = true;
					shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
					start = shadowOf(app).getNextStartedService();
				}
				if (start != null) {
					System.out.println("service start: " + start.getAction());
					service.withIntent(start).startCommand(0, i);
				}
				// Lets each start's requests and widget updates complete before the next round.
				ThemeActivityTest.settle();
			}
			for (int i = 0; i < 2; i++) {
				System.out.println(new String[] { "primary", "secondary" }[i] + " weather widget:");
				printTexts(shadowOf(manager).getViewFor(ids[i]));
			}
			System.out.println("clock widget:");
			view = shadowOf(manager).getViewFor(ids[2]);
			break;
		case "wallpaper":
			// Robolectric gives the engine no real surface, so a 320x470 bitmap stands in as the
			// screen the engine draws on.
			BitmapSurfaceHolder holder = new BitmapSurfaceHolder(320, 470);
			// The anonymous subclass overrides getSurfaceHolder so the engine's drawing goes to
			// the bitmap holder.
			SceneWallpaperService.WallpaperEngine engine = Robolectric.setupService(SceneWallpaperService.class)
					.new WallpaperEngine() {
						@Override
						public SurfaceHolder getSurfaceHolder() {
							return holder;
						}
					};
			// Created first and then made visible, which is when the engine draws; its
			// wallpaperBitmap is read only after that.
			engine.onCreate(holder);
			engine.onVisibilityChanged(true);
			System.out.println("engine visible, drew the wallpaper " + engine.wallpaperBitmap.getWidth() + "x"
					+ engine.wallpaperBitmap.getHeight());
			// An empty view only gives the tail something to walk; the holder's bitmap is what
			// gets saved.
			view = new View(app);
			screen = holder.screen;
			break;
		case "picker":
			CityPickerDialog picker = Robolectric.buildActivity(CityPickerDialog.class).setup().get();
			((EditText) picker.findViewById(R.id.city_search)).setText(System.getProperty("city", "Lon"));
			ThemeActivityTest.settle();
			view = picker.getWindow().getDecorView();
			break;
		case "prompt":
			view = Robolectric.buildActivity(PromptActivity.class).setup().get().getWindow().getDecorView();
			break;
		default:
			// Any other -Dstart value stops the run before a file is written.
			throw new IllegalArgumentException("-Dstart=main|widgets|wallpaper|picker|prompt");
		}
		// A last settle for work the case itself posted, such as the picker's search.
		ThemeActivityTest.settle();
		printTexts(view);
		// screen is preferred, so for the wallpaper the empty view is never drawn.
		save(screen != null ? screen : draw(view), what);
		weather.stop(0);
		auth.stop(0);
	}

	/**
	 * Walks depth first in child order. A view that is not VISIBLE hides its whole subtree, and
	 * empty TextViews print nothing.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * A view that was never laid out, such as a widget's rendered view, has width 0 and is
	 * measured and laid out at exactly 480x240; a laid-out view keeps its own size.
	 */
	static Bitmap draw(View view) {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 480, 240);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void save(Bitmap bitmap, String name) throws Exception {
		// The path is relative to the working directory, and target must already exist or
		// FileOutputStream throws FileNotFoundException; PNG is lossless, so the quality of 100
		// has no effect.
		try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start-" + name + ".png");
	}
}

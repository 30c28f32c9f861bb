package app.theme.fantastic.waterfall.scene.weather;

import static app.theme.fantastic.waterfall.scene.weather.PrimaryWeatherWidgetProvider.*;
import static org.junit.Assert.*;
import static android.content.Intent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.*;
import android.content.*;
import android.os.Looper;
import android.widget.TextView;
import app.listeners.*;
import app.theme.R;
import com.sun.net.httpserver.HttpServer;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import listeners.SyncBinder;
import org.junit.*;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * Prefix of the app's intent actions; the tests append the suffixes as they stand.
	 */
	static final String A = "app.theme.fantastic.waterfall.scene.weather.ACTION_";
	@Rule public final Weather weather = new Weather();
	Application app = RuntimeEnvironment.getApplication();

	static class Weather extends ExternalResource {
		HttpServer server;

		protected void before() throws Exception {
			server = WeatherServer.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
			// Clears the current weather in the WeatherStore instance so that no earlier test's
			// reading shows in this test's widgets.
			WeatherStore.getInstance(null).setCurrentWeather(null);
		}

		protected void after() {
			server.stop(0);
			// Cleared so that later tests in the JVM connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	static ShadowAppWidgetManager widgets() {
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	static int add(Class<? extends AppWidgetProvider> c) {
		// The clock provider gets the clock layout; every other provider gets the weather layout.
		return widgets().createWidget(c, c == WgfSSoaProvider.class ? R.layout.widget_clock : R.layout.widget_weather);
	}

	static String text(int widget, int id) {
		return ((TextView) widgets().getViewFor(widget).findViewById(id)).getText().toString();
	}

	static void await(BooleanSupplier done) {
		// Runs up to 200 rounds of 50 ms of real time, about 10 s, idling the main looper each
		// round so posted results land; the final assert fails the test if the condition never
		// held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			LockSupport.parkNanos(50_000_000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	WeatherUpdateService start() {
		// create, then startCommand with flags 0 and startId 1, using the start action the
		// providers queue.
		return Robolectric.buildService(WeatherUpdateService.class, new Intent(A + "WmjGWIpiiWN")).create().startCommand(0, 1).get();
	}

	Intent send(String action) {
		// level and scale are BatteryManager's extra keys, so 42 of 100 reads as 42 percent.
		app.sendBroadcast(new Intent(action).putExtra("level", 42).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the broadcast started no service.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void addAndRemove() {
		int c = add(WgfSSoaProvider.class), p = add(PrimaryWeatherWidgetProvider.class);
		assertEquals(A + "WmjGWIpiiWN", shadowOf(app).getNextStartedService().getAction());
		start();
		// With no battery broadcast yet, the clock shows 0%.
		assertEquals("0%", text(c, R.id.state));
		assertNotEquals("", text(p, R.id.condition));
		// The service schedules an alarm with the TmIHucmtSNe action.
		assertEquals(A + "TmIHucmtSNe", shadowOf(shadowOf(app.getSystemService(AlarmManager.class))
				.getNextScheduledAlarm().operation).getSavedIntent().getAction());
		// onDisabled is called until the service is stopped, at most 99 times.
		for (int n = 0; shadowOf(app).getNextStoppedService() == null; n++) {
			assertTrue(n < 99);
			new WgfSSoaProvider().onDisabled(app);
		}
	}

	@Test
	public void weatherOfCityName() {
		int p = add(PrimaryWeatherWidgetProvider.class), s = add(SecondaryWeatherWidgetProvider.class);
		CityStore.saveCity(app.getContentResolver(), "Paris");
		start();
		await(() -> text(p, R.id.temperature).equals("15°C") && text(p, R.id.condition).equals("few clouds")
				&& text(s, R.id.city).equals("Paris"));
	}

	@Test
	public void unknownCityAndServerDown() {
		int p = add(PrimaryWeatherWidgetProvider.class);
		setFetchState(FetchState.FAILED);
		CityStore.saveCity(app.getContentResolver(), "Atlantis");
		requestUpdate(app);
		await(() -> text(p, R.id.condition).equals("No weather data"));
		weather.server.stop(0);
		requestUpdate(app);
		// With the server stopped, the request fails to connect.
		await(() -> text(p, R.id.condition).equals("No network"));
	}

	@Test
	public void syncs() {
		int c = add(WgfSSoaProvider.class);
		var service = start();
		// Emptied so that each send returns only the start its own broadcast caused.
		shadowOf(app).clearStartedServices();
		// The battery broadcast's start intent is handed to the running service, which redraws the
		// clock at 42%.
		service.onStartCommand(send(ACTION_BATTERY_CHANGED), 0, 2);
		assertEquals("42%", text(c, R.id.state));
		// While the screen is off, a time tick starts nothing; after screen on, a tick starts the
		// service again.
		assertNull(send(ACTION_SCREEN_OFF));
		assertNull(send(ACTION_TIME_TICK));
		assertNotNull(send(ACTION_SCREEN_ON));
		assertNotNull(send(ACTION_TIME_TICK));
		assertTrue(service.onBind(null) instanceof SyncBinder);
		service.onDestroy();
		assertEquals(3, shadowOf(app).getRegisteredReceivers().size()); // the widgets
	}
}

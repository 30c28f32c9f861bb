package app.theme.fantastic.waterfall.scene.weather;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.listeners.CityStore;
import app.listeners.WeatherStore;
import app.theme.R;
import com.sun.net.httpserver.HttpServer;
import java.util.List;
import java.util.function.BooleanSupplier;
import listeners.SyncBinder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	static final String START = "app.theme.fantastic.waterfall.scene.weather.ACTION_WmjGWIpiiWN";
	static final String REFRESH = "app.theme.fantastic.waterfall.scene.weather.ACTION_URIlOsSlvjH";
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = serve();
	}

	@After
	public void tearDown() {
		unserve(server);
	}

	/** The weather stand-in as the JVM's http proxy, with no weather stored yet. */
	static HttpServer serve() throws Exception {
		HttpServer server = WeatherServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		WeatherStore.getInstance(null).setCurrentWeather(null);
		return server;
	}

	static void unserve(HttpServer server) {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static String text(ShadowAppWidgetManager widgets, int widget, int view) {
		return ((TextView) widgets.getViewFor(widget).findViewById(view)).getText().toString();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	ServiceController<WeatherUpdateService> start() {
		return Robolectric.buildService(WeatherUpdateService.class, new Intent(START)).create().startCommand(0, 1);
	}

	@Test
	public void addingWidgetStartsServiceThatDrawsAllAndSchedulesFetch_removingLastStopsIt() {
		int clock = widgets.createWidget(WgfSSoaProvider.class, R.layout.widget_clock);
		int weather = widgets.createWidget(PrimaryWeatherWidgetProvider.class, R.layout.widget_weather);
		assertEquals(START, shadowOf(app).getNextStartedService().getAction());
		start();
		assertFalse(text(widgets, clock, R.id.time).isEmpty());
		assertEquals("0%", text(widgets, clock, R.id.state));
		assertEquals(app.getString(R.string.weather_no_data), text(widgets, weather, R.id.condition));
		Intent fetch = shadowOf(shadowOf(app.getSystemService(android.app.AlarmManager.class)).getNextScheduledAlarm()
				.operation).getSavedIntent();
		assertEquals("app.theme.fantastic.waterfall.scene.weather.ACTION_TmIHucmtSNe", fetch.getAction());

		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("XNDXUoService");
		WgfSSoaProvider provider = new WgfSSoaProvider();
		for (int n = Integer.parseInt(log.get(log.size() - 1).msg.replaceAll("\\D", "")); n > 1; n--) {
			provider.onDisabled(app);
		}
		assertNull(shadowOf(app).getNextStoppedService());
		provider.onDisabled(app);
		provider.onDisabled(app);
		assertNotNull(shadowOf(app).getNextStoppedService());
		provider.onEnabled(app);
		log = ShadowLog.getLogsForTag("XNDXUoService");
		assertEquals("onWidgetEnabled count: 1", log.get(log.size() - 1).msg);
	}

	@Test
	public void storedCityNameIsSearchedAndBothWidgetsShowItsWeather() throws Exception {
		int primary = widgets.createWidget(PrimaryWeatherWidgetProvider.class, R.layout.widget_weather);
		int secondary = widgets.createWidget(SecondaryWeatherWidgetProvider.class, R.layout.widget_weather);
		CityStore.saveCity(app.getContentResolver(), "Paris");
		start();
		await(() -> text(widgets, primary, R.id.temperature).equals("15°C")
				&& text(widgets, secondary, R.id.temperature).equals("15°C"));
		assertEquals("Paris", text(widgets, secondary, R.id.city));
		assertEquals("few clouds", text(widgets, primary, R.id.condition));
	}

	@Test
	public void unknownCitySaysNoData_serverDownSaysNoNetwork() throws Exception {
		int primary = widgets.createWidget(PrimaryWeatherWidgetProvider.class, R.layout.widget_weather);
		PrimaryWeatherWidgetProvider.setFetchState(PrimaryWeatherWidgetProvider.FetchState.FAILED);
		CityStore.saveCity(app.getContentResolver(), "Atlantis");
		PrimaryWeatherWidgetProvider.requestUpdate(app);
		await(() -> text(widgets, primary, R.id.condition).equals(app.getString(R.string.weather_no_data)));

		server.stop(0);
		PrimaryWeatherWidgetProvider.requestUpdate(app);
		await(() -> text(widgets, primary, R.id.condition).equals(app.getString(R.string.weather_no_network)));
	}

	@Test
	public void syncsRefreshWidgetsWithBatteryLevelAndFollowScreen() {
		int clock = widgets.createWidget(WgfSSoaProvider.class, R.layout.widget_clock);
		ServiceController<WeatherUpdateService> service = start();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertEquals("42%", text(widgets, clock, R.id.state));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(REFRESH, shadowOf(app).getNextStartedService().getAction());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(REFRESH, shadowOf(app).getNextStartedService().getAction());

		assertTrue(service.get().onBind(null) instanceof SyncBinder);
		service.destroy();
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}

package app.theme.fantastic.waterfall.scene.weather;

import static app.theme.fantastic.waterfall.scene.weather.WidgetsTest.await;
import static app.theme.fantastic.waterfall.scene.weather.WidgetsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.listeners.CityStore;
import app.theme.R;
import com.sun.net.httpserver.HttpServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
	final Application app = RuntimeEnvironment.getApplication();
	final CityPickerDialog dialog = Robolectric.buildActivity(CityPickerDialog.class).setup().get();
	final CityPickerDialog.CityAdapter cities = CityPickerDialog.getCityAdapter(dialog);
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		server = WidgetsTest.serve();
	}

	@After
	public void tearDown() {
		WidgetsTest.unserve(server);
	}

	void search(String text) throws Exception {
		((EditText) dialog.findViewById(R.id.city_search)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertTrue(CityPickerDialog.getSearchHandler(dialog).hasMessages(0));
		((EditText) dialog.findViewById(R.id.city_search)).append("d");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(CityPickerDialog.getSearchHandler(dialog).hasMessages(0));
		await(() -> cities.getCount() > 0);
	}

	@Test
	public void typingSearchesOnceAfterHalfASecond_emptyingClears() throws Exception {
		search("Lon");
		assertEquals(3, cities.getCount());
		assertEquals("Long Beach,5367929", cities.getValue(2));
		((EditText) dialog.findViewById(R.id.city_search)).setText("");
		assertEquals(0, cities.getCount());
	}

	@Test
	public void pickingRowStoresCityAndWidgetsFetchIt() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int primary = widgets.createWidget(PrimaryWeatherWidgetProvider.class, R.layout.widget_weather);
		int secondary = widgets.createWidget(SecondaryWeatherWidgetProvider.class, R.layout.widget_weather);
		search("Lon");
		ListView list = dialog.findViewById(R.id.city_list);
		list.performItemClick(null, 0, 0);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		await(() -> text(widgets, primary, R.id.city).equals("London") && text(widgets, secondary, R.id.city).equals("London"));
		assertEquals("London,2643743", CityStore.getCity(app.getContentResolver()));
	}

	void locate(double lat, double lon, int message) throws Exception {
		ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		dialog.findViewById(R.id.city_locate).performClick();
		await(() -> ShadowToast.showedToast(app.getString(message)));
	}

	@Test
	public void locateStoresAndBroadcastsNearestCity() throws Exception {
		locate(48.9, 2.3, R.string.weather_locating);
		await(() -> "Paris,2988507".equals(CityStore.getCity(app.getContentResolver())));
		assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
		assertEquals("Paris", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("value"));
	}

	@Test
	public void locateErrorsToast() throws Exception {
		locate(0, 0, R.string.weather_no_data);
		server.stop(0);
		locate(48.9, 2.3, R.string.weather_no_network);
	}
}

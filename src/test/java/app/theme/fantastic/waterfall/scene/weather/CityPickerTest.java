package app.theme.fantastic.waterfall.scene.weather;

import static app.theme.fantastic.waterfall.scene.weather.WidgetsTest.*;
import static java.time.Duration.ofMillis;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.*;
import android.os.Looper;
import android.widget.*;
import app.theme.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
	@Rule public final Weather weather = new Weather();
	CityPickerDialog dialog = Robolectric.buildActivity(CityPickerDialog.class).setup().get();
	CityPickerDialog.CityAdapter cities = CityPickerDialog.getCityAdapter(dialog);
	EditText field = dialog.findViewById(R.id.city_search);

	// a letter more just before the search runs
	void search(String text) {
		field.setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(ofMillis(499));
		field.append("d");
		shadowOf(Looper.getMainLooper()).idleFor(ofMillis(1));
		// No search is left pending after 500 ms in total. The count of 3 in typing shows the
		// search used Lon, since Lond would match only London and Londrina.
		assertFalse(CityPickerDialog.getSearchHandler(dialog).hasMessages(0));
		// Polls until the adapter has rows, since the results come back from HTTP.
		await(() -> cities.getCount() > 0);
	}

	void locate(double lat, String toast) {
		// The shadow LocationManager supplies an enabled network provider whose last known
		// location is the given latitude at longitude 2.3.
		var locations = shadowOf(dialog.getSystemService(LocationManager.class));
		locations.setProviderEnabled("network", true);
		var location = new Location("network");
		location.setLatitude(lat);
		location.setLongitude(2.3);
		locations.setLastKnownLocation("network", location);
		dialog.findViewById(R.id.city_locate).performClick();
		await(() -> ShadowToast.showedToast(toast));
	}

	@Test
	public void typing() {
		search("Lon");
		assertEquals(3, cities.getCount());
		assertEquals("Long Beach,5367929", cities.getValue(2));
		// Clearing the field empties the list at once, with no looper idling.
		field.setText("");
		assertEquals(0, cities.getCount());
	}

	@Test
	public void pick() {
		int p = add(PrimaryWeatherWidgetProvider.class);
		search("Lon");
		((ListView) dialog.findViewById(R.id.city_list)).performItemClick(null, 0, 0);
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The widget added before the pick shows the chosen city once the update lands.
		await(() -> text(p, R.id.city).equals("London"));
	}

	@Test
	public void locateNearest() {
		int p = add(PrimaryWeatherWidgetProvider.class);
		locate(48.9, "Locating…");
		await(() -> text(p, R.id.city).equals("Paris"));
	}

	@Test
	public void locateErrors() {
		locate(0, "No weather data");
		weather.server.stop(0);
		locate(48.9, "No network");
	}
}

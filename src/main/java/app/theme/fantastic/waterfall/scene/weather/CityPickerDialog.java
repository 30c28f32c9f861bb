/*
 * Lets the user pick a weather city, either by typing a name or by using the device location.
 * onCreate wires the result list, the search field and the locate button to listener classes that
 * reach this activity's private adapter and handler through the static accessors. A city's
 * "name,id" text from CityAdapter.getValue is the form CityStore keeps.
 */
package app.theme.fantastic.waterfall.scene.weather;

import app.listeners.AutomaticCityListener;
import app.listeners.CityListAdapterListener;
import app.listeners.CityPickerItemClickListener;
import app.listeners.CityPickerMessageHandler;
import app.listeners.CitySearchTextWatcher;
import app.theme.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.ApiKeyRequiredException;
import com.survivingwithandroid.weather.lib.exception.LocationProviderNotFoundException;
import com.survivingwithandroid.weather.lib.model.City;

/**
 * Picks the weather city: by search (typed name) or by the device's location.
 */
public class CityPickerDialog extends Activity {

	private CityAdapter cityAdapter;
	private CityPickerMessageHandler searchHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_picker);
		cityAdapter = new CityAdapter(this);
		searchHandler = new CityPickerMessageHandler(this);
		ListView list = findViewById(R.id.city_list);
		list.setAdapter(cityAdapter);
		list.setOnItemClickListener(new CityPickerItemClickListener(this));
		((EditText) findViewById(R.id.city_search)).addTextChangedListener(new CitySearchTextWatcher(this));
		findViewById(R.id.city_locate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				locate();
			}
		});
	}

	/**
	 * The long toast is shown before the search starts and is handed to AutomaticCityListener
	 * along with an Owner for this activity. If no location provider is found, a short no-data
	 * toast follows it.
	 */
	void locate() {
		Toast toast = Toast.makeText(this, R.string.weather_locating, Toast.LENGTH_LONG);
		toast.show();
		try {
			undmApp.getWeatherClient().searchCityByLocation(WeatherClient.createDefaultCriteria(),
					new AutomaticCityListener(new Owner(this), toast, this));
		} catch (LocationProviderNotFoundException e) {
			Owner.showMessage(this, R.string.weather_no_data);
		}
	}

	public static CityAdapter getCityAdapter(CityPickerDialog d) {
		return d.cityAdapter;
	}

	public static CityPickerMessageHandler getSearchHandler(CityPickerDialog d) {
		return d.searchHandler;
	}

	/**
	 * Results go to a CityListAdapterListener for d. An ApiKeyRequiredException shows the no-data
	 * toast instead, so that listener is never called.
	 */
	public static void searchCity(CityPickerDialog d, String text) {
		try {
			undmApp.getWeatherClient().searchCity(text, new CityListAdapterListener(d));
		} catch (ApiKeyRequiredException e) {
			Owner.showMessage(d, R.string.weather_no_data);
		}
	}

	/** A picked city is the activity's result. */
	public static void setCitySelected(CityPickerDialog d, boolean selected) {
		d.setResult(selected ? RESULT_OK : RESULT_CANCELED);
	}

	public static class CityAdapter extends ArrayAdapter<City> {
		CityAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
		}

		/**
		 * Joins name and id with a comma, so name Paris and id 123 give "Paris,123". update splits
		 * at the last comma, so the id is still found even if a name contains commas.
		 */
		public String getValue(int position) {
			return getItem(position).getName() + "," + getItem(position).getId();
		}
	}

	/**
	 * Wraps the context handed to the location listener. showMessage is static, so locate and
	 * searchCity call it with the activity directly.
	 */
	public static class Owner {
		private final Context context;

		Owner(Context context) {
			this.context = context;
		}

		public Context getContext() {
			return context;
		}

		public static void showMessage(Context context, int resId) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
}

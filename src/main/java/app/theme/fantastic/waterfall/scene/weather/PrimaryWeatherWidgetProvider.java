/*
 * Builds the weather widget's RemoteViews from WeatherStore and starts weather fetches for the
 * city kept in CityStore. A stored id goes straight to the current-condition and forecast
 * requests; a bare name is searched first. Listener classes handle the replies and set FetchState.
 * The static helpers take a flag or a provider class, so SecondaryWeatherWidgetProvider reuses the
 * same flow, and the static methods it redeclares hide these rather than override them.
 */
package app.theme.fantastic.waterfall.scene.weather;

import app.listeners.CityListProviderListener;
import app.listeners.CityListWidgetListener;
import app.listeners.CityStore;
import app.listeners.CurrentWeatherWidgetListener;
import app.listeners.ForecastWidgetListener;
import app.listeners.WeatherStore;
import app.listeners.WidgetCounter;
import app.theme.R;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.ApiKeyRequiredException;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.DayForecast;
import com.survivingwithandroid.weather.lib.request.WeatherRequest;

/**
 * Weather widget: city, temperature, condition and forecast days from WeatherStore. The
 * secondary widget extends it with its own fetch state and listeners.
 */
public class PrimaryWeatherWidgetProvider extends AppWidgetProvider {

	public enum FetchState { IDLE, SUCESSED, FAILED }

	/**
	 * Shared by every primary widget instance. The secondary provider declares its own field, so
	 * the two states never mix.
	 */
	private static FetchState fetchState = FetchState.IDLE;

	public static void setFetchState(FetchState state) {
		fetchState = state;
	}

	public static void requestUpdate(Context context) {
		update(context, true);
	}

	/** The stored city: "name,id" fetches by id; a name alone is searched, then the first hit fetched. */
	static void update(Context context, boolean primary) {
		String city = CityStore.getCity(context.getContentResolver());
		if (city == null) {
			return;
		}
		// For "Paris,123" comma is 5 and the id is "123". A plain "Paris" gives -1 and falls
		// through to the search.
		int comma = city.lastIndexOf(',');
		if (comma >= 0) {
			String id = city.substring(comma + 1);
			if (primary) {
				requestWeather(context, id);
			} else {
				SecondaryWeatherWidgetProvider.requestWeather(context, id);
			}
			return;
		}
		// The search listener depends on which widget asked, matching the requestWeather choice
		// above.
		WeatherClient.CityEventListener listener = primary ? new CityListWidgetListener(context)
				: new CityListProviderListener(context);
		try {
			undmApp.getWeatherClient().searchCity(city, listener);
		} catch (ApiKeyRequiredException e) {
			// A missing API key goes to the same listener's error callback, so it is handled like
			// a failed search.
			listener.onWeatherError(new WeatherLibException(e));
		}
	}

	public static void requestWeather(Context context, String cityId) {
		request(cityId, new CurrentWeatherWidgetListener(context), new ForecastWidgetListener(context));
	}

	/**
	 * Issues both requests for one id. If the current-condition call throws, the forecast call is
	 * never made, and only the forecast listener hears of the error.
	 */
	static void request(String cityId, WeatherClient.WeatherEventListener current,
			WeatherClient.ForecastWeatherEventListener forecast) {
		try {
			undmApp.getWeatherClient().getCurrentCondition(new WeatherRequest(cityId), current);
			undmApp.getWeatherClient().getForecastWeather(new WeatherRequest(cityId), forecast);
		} catch (ApiKeyRequiredException e) {
			forecast.onWeatherError(new WeatherLibException(e));
		}
	}

	public static RemoteViews buildViews(Context context) {
		return buildViews(context, fetchState);
	}

	/** FAILED (set by the listeners on errors) shows weather_no_network; no weather yet, weather_no_data. */
	static RemoteViews buildViews(Context context, FetchState state) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather);
		// This is set before the early return below, so the city text opens the picker even in the
		// error state.
		views.setOnClickPendingIntent(R.id.city, PendingIntent.getActivity(context, 0,
				new Intent(context, CityPickerDialog.class), PendingIntent.FLAG_IMMUTABLE));
		WeatherStore store = WeatherStore.getInstance(context);
		CurrentWeather current = store.getCurrentWeather();
		// On this path only the condition text is set; the other views keep what the layout
		// defines.
		if (state == FetchState.FAILED || current == null) {
			views.setTextViewText(R.id.condition, context.getString(state == FetchState.FAILED
					? R.string.weather_no_network : R.string.weather_no_data));
			return views;
		}
		String unit = current.getUnit().tempUnit;
		views.setTextViewText(R.id.city, current.weather.location.getCity());
		// Rounded to a whole degree, so 21.6 with unit "°C" shows "22°C".
		views.setTextViewText(R.id.temperature, Math.round(current.weather.temperature.getTemp()) + unit);
		views.setTextViewText(R.id.condition, current.weather.currentCondition.getDescr());
		if (store.getForecast() != null) {
			StringBuilder days = new StringBuilder();
			for (DayForecast day : store.getForecast().getForecast()) {
				// timestamp is in seconds and is scaled to milliseconds. Each day adds text such
				// as "Mon 22/14" followed by two spaces.
				days.append(DateFormat.format("EEE ", day.timestamp * 1000)).append(Math.round(day.forecastTemp.max))
						.append('/').append(Math.round(day.forecastTemp.min)).append("  ");
			}
			views.setTextViewText(R.id.forecast, days);
		}
		return views;
	}

	public static void updateWidgets(Context context, RemoteViews views) {
		push(context, PrimaryWeatherWidgetProvider.class, views);
	}

	static void push(Context context, Class<?> provider, RemoteViews views) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Every placed instance of the given provider class receives the same views.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, provider)), views);
	}

	/** Draws every instance; fetch (the service's start) also requests the stored city's weather. */
	public static void updateWidgets(Context context, boolean fetch, int state) {
		// The widgets are drawn with the current state first, so they show the old or placeholder
		// text while the fetch runs.
		updateWidgets(context, buildViews(context));
		if (fetch) {
			requestUpdate(context);
		}
	}

	public static void refreshWidgets(Context context, int state) {
		updateWidgets(context, false, state);
	}

	@Override
	public void onEnabled(Context context) {
		// The platform calls onEnabled when the first instance of this provider is placed and
		// onDisabled when the last one is removed.
		WidgetCounter.onWidgetEnabled(context);
		WeatherUpdateService.startSync(context);
	}

	@Override
	public void onDisabled(Context context) {
		WidgetCounter.onWidgetDisabled(context);
	}

	/** The picker's "set_value" ("name,id") is stored first; "set_automatic_value" was stored by the picker. */
	@Override
	public void onReceive(Context context, Intent intent) {
		// super runs first, so the standard widget broadcasts still reach onUpdate, onEnabled and
		// the other callbacks.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if ("set_value".equals(action)) {
			CityStore.saveCity(context.getContentResolver(), intent.getStringExtra("value"));
		}
		if ("set_value".equals(action) || "set_automatic_value".equals(action)) {
			// The secondary subclass inherits onReceive, and this check sends its broadcasts to
			// its own listeners.
			update(context, !(this instanceof SecondaryWeatherWidgetProvider));
		}
	}
}

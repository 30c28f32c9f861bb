/*
 * Reuses the primary provider's view building and fetch flow. It redeclares the static parts that
 * must differ: its fetch state, its listeners and the class it pushes views to.
 */
package app.theme.fantastic.waterfall.scene.weather;

import app.listeners.CurrentWeatherProviderListener;
import app.listeners.ForecastProviderListener;

import android.content.Context;
import android.widget.RemoteViews;

/**
 * The second weather widget: the primary's views and city, with its own fetch state and listeners.
 */
public class SecondaryWeatherWidgetProvider extends PrimaryWeatherWidgetProvider {

	/**
	 * Hides the inherited field, so a failure recorded here does not show on primary widgets.
	 */
	private static FetchState fetchState = FetchState.IDLE;

	public static void setFetchState(FetchState state) {
		fetchState = state;
	}

	public static void requestWeather(Context context, String cityId) {
		request(cityId, new CurrentWeatherProviderListener(context), new ForecastProviderListener(context));
	}

	/**
	 * Static methods are hidden, not overridden, so only calls that name this class read this
	 * state.
	 */
	public static RemoteViews buildViews(Context context) {
		return buildViews(context, fetchState);
	}

	public static void updateWidgets(Context context, RemoteViews views) {
		push(context, SecondaryWeatherWidgetProvider.class, views);
	}

	public static void updateWidgets(Context context, boolean fetch, int state) {
		updateWidgets(context, buildViews(context));
		if (fetch) {
			// false sends id fetches to this class's requestWeather and name searches to a
			// CityListProviderListener.
			update(context, false);
		}
	}

	public static void refreshWidgets(Context context, int state) {
		updateWidgets(context, false, state);
	}
}

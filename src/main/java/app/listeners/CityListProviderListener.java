/*
 * Handles the city lookup for the secondary weather widget. It either chains into a weather
 * request for the first city found or redraws the widget from its fetch state. Errors set the
 * state to FAILED before redrawing.
 */
package app.listeners;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.fantastic.waterfall.scene.weather.SecondaryWeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * CityEventListener for fetching city list for widget
 */
public final class CityListProviderListener implements WeatherClient.CityEventListener {
    final Context context;

    public CityListProviderListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> locations) {
        // The state is set to success even when the list is empty, so the redraw below shows a
        // successful fetch with no city.
        SecondaryWeatherWidgetProvider.setFetchState(SecondaryWeatherWidgetProvider.FetchState.SUCESSED);
        if (locations != null && locations.size() > 0) {
            // Only the first city's id is used; the weather result is handled elsewhere and
            // redraws the widget then.
            SecondaryWeatherWidgetProvider.requestWeather(context, locations.get(0).getId());
        } else {
            // Views are rebuilt after the state change so they reflect it.
            RemoteViews views = SecondaryWeatherWidgetProvider.buildViews(context);
            SecondaryWeatherWidgetProvider.updateWidgets(context, views);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Data errors and connection errors are handled identically here: mark failed, then
        // redraw.
        SecondaryWeatherWidgetProvider.setFetchState(SecondaryWeatherWidgetProvider.FetchState.FAILED);
        RemoteViews views = SecondaryWeatherWidgetProvider.buildViews(context);
        SecondaryWeatherWidgetProvider.updateWidgets(context, views);
    }

    @Override
    public void onConnectionError(Throwable e) {
        SecondaryWeatherWidgetProvider.setFetchState(SecondaryWeatherWidgetProvider.FetchState.FAILED);
        RemoteViews views = SecondaryWeatherWidgetProvider.buildViews(context);
        SecondaryWeatherWidgetProvider.updateWidgets(context, views);
    }
}

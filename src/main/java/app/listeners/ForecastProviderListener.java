/*
 * Handles forecast results for the secondary widget. A result is stored and the fetch marked
 * successful before the widget is redrawn. Both error callbacks mark FAILED and redraw. Every
 * callback ends with a redraw, with no null check on the built views.
 */
package app.listeners;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.fantastic.waterfall.scene.weather.SecondaryWeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * ForecastWeatherEventListener for widget forecast
 */
public final class ForecastProviderListener implements WeatherClient.ForecastWeatherEventListener {
    final Context context;

    public ForecastProviderListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast weatherForecast) {
        // The forecast is stored before the build so the redraw includes it.
        WeatherStore.getInstance(context).setForecast(weatherForecast);
        SecondaryWeatherWidgetProvider.setFetchState(SecondaryWeatherWidgetProvider.FetchState.SUCESSED);
        RemoteViews views = SecondaryWeatherWidgetProvider.buildViews(context);
        SecondaryWeatherWidgetProvider.updateWidgets(context, views);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Both error kinds share this path, unlike the current-weather listeners.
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

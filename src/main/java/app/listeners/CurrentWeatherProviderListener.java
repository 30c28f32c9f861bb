/*
 * Handles current weather results for the secondary widget. Weather is stored first and the fetch
 * state updated, then the widget is redrawn from both. A data error marks the fetch FAILED. A
 * connection error only redraws and leaves the state as it was.
 */
package app.listeners;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.fantastic.waterfall.scene.weather.SecondaryWeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * WeatherEventListener for current weather in widget
 */
public final class CurrentWeatherProviderListener implements WeatherClient.WeatherEventListener {
    final Context context;

    public CurrentWeatherProviderListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
        // State and stored weather are set before the build, which reads them.
        SecondaryWeatherWidgetProvider.setFetchState(SecondaryWeatherWidgetProvider.FetchState.SUCESSED);
        WeatherStore.getInstance(context).setCurrentWeather(currentWeather);
        RemoteViews preWeatherView = SecondaryWeatherWidgetProvider.buildViews(context);
        // A null build result skips the update, leaving the widget as it is.
        if (preWeatherView != null) {
            SecondaryWeatherWidgetProvider.updateWidgets(context, preWeatherView);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Unlike the connection case, a data error overwrites the state.
        SecondaryWeatherWidgetProvider.setFetchState(SecondaryWeatherWidgetProvider.FetchState.FAILED);
        RemoteViews views = SecondaryWeatherWidgetProvider.buildViews(context);
        SecondaryWeatherWidgetProvider.updateWidgets(context, views);
    }

    @Override
    public void onConnectionError(Throwable e) {
        // State is not changed here, so the views reflect whatever state the last callback set.
        RemoteViews views = SecondaryWeatherWidgetProvider.buildViews(context);
        SecondaryWeatherWidgetProvider.updateWidgets(context, views);
    }
}

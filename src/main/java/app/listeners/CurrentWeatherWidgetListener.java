/*
 * Handles current weather results for the primary widget. On success it records the state and
 * stores the weather, then redraws if views can be built. A data error marks FAILED and redraws. A
 * connection error redraws without touching the state.
 */
package app.listeners;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.fantastic.waterfall.scene.weather.PrimaryWeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.CurrentWeather;

/**
 * WeatherEventListener for current weather in widget
 */
public final class CurrentWeatherWidgetListener implements WeatherClient.WeatherEventListener {
    final Context context;

    public CurrentWeatherWidgetListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(CurrentWeather currentWeather) {
        // The build below depends on this state and the stored weather, hence the order.
        PrimaryWeatherWidgetProvider.setFetchState(PrimaryWeatherWidgetProvider.FetchState.SUCESSED);
        WeatherStore.getInstance(context).setCurrentWeather(currentWeather);
        RemoteViews preWeatherView = PrimaryWeatherWidgetProvider.buildViews(context);
        // Updates are skipped when no views are produced.
        if (preWeatherView != null) {
            PrimaryWeatherWidgetProvider.updateWidgets(context, preWeatherView);
        }
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        PrimaryWeatherWidgetProvider.setFetchState(PrimaryWeatherWidgetProvider.FetchState.FAILED);
        RemoteViews views = PrimaryWeatherWidgetProvider.buildViews(context);
        PrimaryWeatherWidgetProvider.updateWidgets(context, views);
    }

    @Override
    public void onConnectionError(Throwable e) {
        // The fetch state is left unchanged, so a previous success still shows as success.
        RemoteViews views = PrimaryWeatherWidgetProvider.buildViews(context);
        PrimaryWeatherWidgetProvider.updateWidgets(context, views);
    }
}

/*
 * Handles forecast results for the primary widget. The forecast is saved to the shared store and
 * the state set to success, then all widgets are redrawn. Data and connection errors both set
 * FAILED and redraw, so the widget always reflects the last outcome.
 */
package app.listeners;

import android.content.Context;
import android.widget.RemoteViews;

import app.theme.fantastic.waterfall.scene.weather.PrimaryWeatherWidgetProvider;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * ForecastWeatherEventListener for widget forecast
 */
public final class ForecastWidgetListener implements WeatherClient.ForecastWeatherEventListener {
    final Context context;

    public ForecastWidgetListener(Context context) {
        this.context = context;
    }

    @Override
    public void onWeatherRetrieved(WeatherForecast weatherForecast) {
        // The shared store must hold the forecast before buildViews reads it.
        WeatherStore.getInstance(context).setForecast(weatherForecast);
        PrimaryWeatherWidgetProvider.setFetchState(PrimaryWeatherWidgetProvider.FetchState.SUCESSED);
        RemoteViews views = PrimaryWeatherWidgetProvider.buildViews(context);
        PrimaryWeatherWidgetProvider.updateWidgets(context, views);
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        // Failure is recorded first so the rebuilt views show the error state.
        PrimaryWeatherWidgetProvider.setFetchState(PrimaryWeatherWidgetProvider.FetchState.FAILED);
        RemoteViews views = PrimaryWeatherWidgetProvider.buildViews(context);
        PrimaryWeatherWidgetProvider.updateWidgets(context, views);
    }

    @Override
    public void onConnectionError(Throwable e) {
        PrimaryWeatherWidgetProvider.setFetchState(PrimaryWeatherWidgetProvider.FetchState.FAILED);
        RemoteViews views = PrimaryWeatherWidgetProvider.buildViews(context);
        PrimaryWeatherWidgetProvider.updateWidgets(context, views);
    }
}

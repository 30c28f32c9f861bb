/*
 * Holds the latest current weather and forecast in one instance for the whole process, so both
 * widget providers read the same data when they build views. Both fields start null. buildViews
 * treats a null current weather as no data, and it skips the forecast line when the forecast is
 * null.
 */
package app.listeners;

import android.content.Context;

import com.survivingwithandroid.weather.lib.model.CurrentWeather;
import com.survivingwithandroid.weather.lib.model.WeatherForecast;

/**
 * The last weather fetched, shared by the weather widgets.
 */
public class WeatherStore {
    private static WeatherStore instance;
    private CurrentWeather currentWeather;
    private WeatherForecast forecast;

    public static WeatherStore getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherStore();
        }
        return instance;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public WeatherForecast getForecast() {
        return forecast;
    }

    public void setForecast(WeatherForecast forecast) {
        this.forecast = forecast;
    }
}

/*
 * Reads and writes one string under a fixed key in Settings.System. getCity returns null until
 * something is saved, and PrimaryWeatherWidgetProvider.update then does nothing.
 */
package app.listeners;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * The weather city, kept in Settings.System as "name,id" or a name alone.
 */
public class CityStore {
    private static final String KEY = "weather_city";

    public static void saveCity(ContentResolver resolver, String city) {
        Settings.System.putString(resolver, KEY, city);
    }

    public static String getCity(ContentResolver resolver) {
        return Settings.System.getString(resolver, KEY);
    }
}

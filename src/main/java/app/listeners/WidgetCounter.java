/*
 * Counts enabled widgets in a process-wide static and stops weather syncing once none remain. Each
 * enable adds one and each disable subtracts one.
 */
package app.listeners;

import android.content.Context;
import android.util.Log;

import app.theme.fantastic.waterfall.scene.weather.WeatherUpdateService;

/**
 * Manages widget enable/disable tracking and service lifecycle
 */
public class WidgetCounter {
    /**
     * Shared by all callers; not synchronized.
     */
    private static int widgetCount = 0;

    public static void onWidgetEnabled(Context context) {
        widgetCount++;
        Log.i("WeatherUpdateService", "onWidgetEnabled count: " + widgetCount);
    }

    public static void onWidgetDisabled(Context context) {
        widgetCount--;
        Log.i("WeatherUpdateService", "onWidgetDisabled count: " + widgetCount);
        // Extra disables are clamped, e.g. count 0 then disable gives -1, reset to 0, and stopSync
        // runs again.
        if (widgetCount <= 0) {
            widgetCount = 0;
            WeatherUpdateService.stopSync(context);
        }
    }
}

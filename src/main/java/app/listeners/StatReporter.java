/*
 * Logs one user event whose text is key=value; for example ("theme", "blue") logs theme=blue.
 */
package app.listeners;

import android.content.Context;

import listeners.UserEventLogger;

public class StatReporter {
    public static void report(Context context, String key, String value) {
        UserEventLogger.logEvent(context, key + "=" + value);
    }
}

/*
 * Sets a repeating, inexact alarm that starts WeatherUpdateService with the action whose branch
 * asks the primary widget provider to update.
 */
package listeners;

import app.theme.fantastic.waterfall.scene.weather.WeatherUpdateService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Schedules the weather fetch: now, then every hour. */
public class SyncRefresher {

	public static void refresh(Context context) {
		// The explicit component means the alarm can only start this service. An equal intent with
		// request code 0 gives the same PendingIntent, so a later call replaces the alarm instead
		// of adding one. RTC does not wake the device; the first run is due now and later runs
		// come about hourly.
		Intent intent = new Intent("app.theme.fantastic.waterfall.scene.weather.ACTION_TmIHucmtSNe")
				.setComponent(new ComponentName(context, WeatherUpdateService.class));
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
				AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR,
				PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
	}
}

/*
 * Draws the clock widget: one RemoteViews holding the current time, the long date and the battery
 * percent, handed to PrimaryWeatherWidgetProvider.push for every instance of this provider.
 * WeatherUpdateService calls updateWidgets and refreshWidgets. Adding the first instance starts
 * that service.
 */
package app.theme.fantastic.waterfall.scene.weather;

import app.listeners.WidgetCounter;
import app.theme.R;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.util.Date;

/**
 * Clock widget: time, date and the service's state (battery level).
 */
public class WgfSSoaProvider extends AppWidgetProvider {

	/** Draws every instance; there is nothing to fetch for a clock, so fetch changes nothing. */
	public static void updateWidgets(Context context, boolean fetch, int state) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
		Date now = new Date();
		views.setTextViewText(R.id.time, DateFormat.getTimeFormat(context).format(now));
		views.setTextViewText(R.id.date, DateFormat.getLongDateFormat(context).format(now));
		// Example: state 57 shows "57%". Before any battery reading reaches the service, the
		// widget shows "0%".
		views.setTextViewText(R.id.state, state + "%");
		PrimaryWeatherWidgetProvider.push(context, WgfSSoaProvider.class, views);
	}

	public static void refreshWidgets(Context context, int state) {
		updateWidgets(context, false, state);
	}

	@Override
	public void onEnabled(Context context) {
		// onEnabled runs when the first instance is added and onDisabled when the last is removed;
		// the counter hears of both.
		WidgetCounter.onWidgetEnabled(context);
		WeatherUpdateService.startSync(context);
	}

	@Override
	public void onDisabled(Context context) {
		WidgetCounter.onWidgetDisabled(context);
	}
}

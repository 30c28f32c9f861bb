/*
 * Forwards each event to Tracker.log and ignores the Context.
 */
package listeners;

import android.content.Context;

public class UserEventLogger {
	public static void logEvent(Context context, String event) {
		Tracker.log(event);
	}
}

/*
 * Wraps the system's once-a-minute time tick; each tick calls the listener's onEvent with no data.
 */
package listeners;

import app.listeners.EventWatcher;

import android.content.Context;
import android.content.Intent;

/** Reports the clock's minute tick. */
public class AlarmSync extends BroadcastSync<EventWatcher.Listener> implements EventWatcher {

	private AlarmSync(Context context) {
		super(context);
	}

	public static AlarmSync create(Context context) {
		return new AlarmSync(context);
	}

	public void start() {
		// ACTION_TIME_TICK reaches only receivers registered in code, which is why the sync
		// registers it here.
		register(Intent.ACTION_TIME_TICK);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		listener.onEvent();
	}
}

/*
 * Wraps battery changes. Each broadcast turns level and scale into a percent, stores it for
 * getState and passes it to the listener.
 */
package listeners;

import app.listeners.ValueWatcher;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Reports the battery level (percent); getState() is the last level seen. */
public class SecondarySync extends BroadcastSync<ValueWatcher.Listener> implements ValueWatcher {
	private int level;

	private SecondarySync(Context context) {
		super(context);
	}

	public static SecondarySync create(Context context) {
		return new SecondarySync(context);
	}

	public int getState() {
		return level;
	}

	public void start() {
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level straight
		// away.
		register(Intent.ACTION_BATTERY_CHANGED);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		// Integer math: level 45 of scale 50 gives 4500 / 50 = 90. A missing scale defaults to
		// 100, so the level is then taken as a percent.
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		listener.onValueChanged(level);
	}
}

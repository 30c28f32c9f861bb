package listeners;

import app.listeners.ValueWatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Reports the battery level (percent); getState() is the last level seen. */
public class SecondarySync extends BroadcastReceiver implements ValueWatcher {
	private final Context context;
	private Listener listener;
	private int level;

	private SecondarySync(Context context) {
		this.context = context;
	}

	public static SecondarySync create(Context context) {
		return new SecondarySync(context);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public int getState() {
		return level;
	}

	public void start() {
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void stop() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		listener.onValueChanged(level);
	}
}

package listeners;

import app.listeners.EventWatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Reports the clock's minute tick. */
public class AlarmSync extends BroadcastReceiver implements EventWatcher {
	private final Context context;
	private Listener listener;

	private AlarmSync(Context context) {
		this.context = context;
	}

	public static AlarmSync create(Context context) {
		return new AlarmSync(context);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		context.registerReceiver(this, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	public void stop() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		listener.onEvent();
	}
}

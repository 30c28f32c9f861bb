package listeners;

import app.listeners.StateWatcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Reports the screen going on (true) or off (false). */
public class MainSync extends BroadcastReceiver implements StateWatcher {
	private final Context context;
	private Listener listener;

	private MainSync(Context context) {
		this.context = context;
	}

	public static MainSync create(Context context) {
		return new MainSync(context);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(this, filter);
	}

	public void stop() {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		listener.onStateChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
	}
}

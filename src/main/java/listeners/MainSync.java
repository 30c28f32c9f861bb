/*
 * Wraps the screen turning on and off. One receiver gets both actions and passes true only for
 * screen on.
 */
package listeners;

import app.listeners.StateWatcher;

import android.content.Context;
import android.content.Intent;

/** Reports the screen going on (true) or off (false). */
public class MainSync extends BroadcastSync<StateWatcher.Listener> implements StateWatcher {

	private MainSync(Context context) {
		super(context);
	}

	public static MainSync create(Context context) {
		return new MainSync(context);
	}

	public void start() {
		// These screen actions reach only receivers registered in code.
		register(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		listener.onStateChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
	}
}

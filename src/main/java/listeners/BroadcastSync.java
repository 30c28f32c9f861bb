/*
 * Base for the syncs. It keeps the context that registers and unregisters this receiver, and the
 * listener that subclasses call from onReceive. Subclasses call register from start, and
 * setListener has to come before the first broadcast.
 */
package listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** A system broadcast told to a listener: start registers for it, stop unregisters. */
public abstract class BroadcastSync<L> extends BroadcastReceiver {
	final Context context;
	L listener;

	BroadcastSync(Context context) {
		this.context = context;
	}

	public void setListener(L listener) {
		this.listener = listener;
	}

	void register(String... actions) {
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		// Registers this same object, so stop can unregister it through the same context.
		context.registerReceiver(this, filter);
	}

	public void stop() {
		context.unregisterReceiver(this);
	}
}

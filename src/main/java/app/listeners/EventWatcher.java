/*
 * Declares a callback with no arguments, onEvent, called once for each reported event.
 */
package app.listeners;

/** Something that reports a bare event (AlarmSync: clock tick). */
public interface EventWatcher {
    interface Listener {
        void onEvent();
    }
}

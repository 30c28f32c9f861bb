/*
 * Declares a callback that receives the new on/off state as a boolean.
 */
package app.listeners;

/** Something that reports an on/off state (MainSync: screen on or off). */
public interface StateWatcher {
    interface Listener {
        void onStateChanged(boolean active);
    }
}

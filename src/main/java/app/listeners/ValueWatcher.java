/*
 * Declares a callback that receives each new integer value of the thing being watched.
 */
package app.listeners;

/** Something that reports a changing number (SecondarySync: battery level). */
public interface ValueWatcher {
    interface Listener {
        void onValueChanged(int value);
    }
}

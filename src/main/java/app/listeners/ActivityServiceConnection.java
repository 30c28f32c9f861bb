/*
 * Keeps the activity's theme service reference in step with the binding lifecycle. Connect stores
 * a proxy from the binder; disconnect clears it.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.theme.fantastic.waterfall.scene.weather.ThemeActivity;

/**
 * Tracks the binding to the activity's theme service
 */
public class ActivityServiceConnection implements ServiceConnection {
    final ThemeActivity activity;

    public ActivityServiceConnection(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (ThemeActivity.isDebugEnabled()) {
            DebugLog.log("ThemeActivity", "onServiceDisconnected name  == " + name);
        }
        // Clearing the reference lets the message handler's null checks trigger a rebind.
        activity.themeService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (ThemeActivity.isDebugEnabled()) {
            DebugLog.log("ThemeActivity", "onServiceConnected name  == " + name);
        }
        // Converts the raw binder into the service interface that other code calls through the
        // shared field.
        activity.themeService = IThemeService.Stub.asInterface(service);
    }
}

package app.listeners;

import android.view.View;

import app.theme.R;
import app.theme.fantastic.waterfall.scene.weather.PromptActivity;

/**
 * Handles uninstall button click
 */
public class UninstallClickListener implements View.OnClickListener {
    final PromptActivity activity;

    public UninstallClickListener(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The package to uninstall comes from a string resource and is handed to the screen's
        // uninstall request.
        String packageName = activity.getResources().getString(R.string.intrnal_uninstall_QQ_q_key);
        activity.requestUninstall(packageName);
    }
}

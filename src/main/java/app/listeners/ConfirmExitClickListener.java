/*
 * Closes the exit prompt, runs the screen's confirm callback, then finishes the screen.
 */
package app.listeners;

import android.view.View;

import app.theme.fantastic.waterfall.scene.weather.PromptActivity;

/**
 * Handles exit confirmation dialog
 */
public class ConfirmExitClickListener implements View.OnClickListener {
    final PromptActivity activity;
    final PromptDialog dialog;

    public ConfirmExitClickListener(PromptActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the screen finishes, and the callback runs while the
        // activity is still alive.
        dialog.dismiss();
        activity.onConfirmed();
        activity.finish();
    }
}

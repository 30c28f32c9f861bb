/*
 * Closes the exit prompt and finishes the screen without running the confirm callback.
 */
package app.listeners;

import android.view.View;

import app.theme.fantastic.waterfall.scene.weather.PromptActivity;

/**
 * Handles exit dismiss dialog
 */
public class DismissExitClickListener implements View.OnClickListener {
    final PromptActivity activity;
    final PromptDialog dialog;

    public DismissExitClickListener(PromptActivity activity, PromptDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Same order as the confirm listener but without onConfirmed, so leaving this way confirms
        // nothing.
        dialog.dismiss();
        activity.finish();
    }
}

/*
 * Closes an alert dialog and then finishes its screen when a view is clicked.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import app.theme.fantastic.waterfall.scene.weather.PromptActivity;

/**
 * Handles dialog dismiss for finish
 */
public class DialogDismissFinishListener implements View.OnClickListener {
    final PromptActivity activity;
    final AlertDialog dialog;

    public DialogDismissFinishListener(PromptActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first avoids the dialog outliving its finishing activity.
        dialog.dismiss();
        activity.finish();
    }
}

/*
 * Clears the prompt screen when the button is clicked.
 */
package app.listeners;

import android.view.View;

import app.theme.fantastic.waterfall.scene.weather.PromptActivity;

/**
 * Handles clear button click
 */
public class ClearClickListener implements View.OnClickListener {
    /**
     * Screen whose clear routine is invoked.
     */
    final PromptActivity activity;

    public ClearClickListener(PromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clear();
    }
}

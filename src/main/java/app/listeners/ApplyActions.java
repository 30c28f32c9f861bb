/*
 * Runs ThemeManager's two closing steps on the instance for the application context. Call
 * afterApply, which reports onThemeApplied, before completeApply, which commits.
 */
package app.listeners;

import android.app.Activity;

import listeners.ThemeManager;

/** The two steps that ThemeActivity.applyTheme() takes when no theme service is bound. */
public class ApplyActions {
    public static void afterApply(Activity activity) {
        ThemeManager.getInstance(activity.getApplicationContext()).onThemeApplied();
    }

    public static void completeApply(Activity activity) {
        ThemeManager.getInstance(activity.getApplicationContext()).commit();
    }
}

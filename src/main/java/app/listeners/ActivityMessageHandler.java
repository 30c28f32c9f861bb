/*
 * Reacts to two kinds of delayed messages posted for the theme screen. One kind retries binding
 * the theme service, rescheduling itself while the service is still unbound. The other kind either
 * applies the selected theme directly or falls back to binding the service. The choice depends on
 * a package check, and the outcome is reported as an "open" statistic in both branches.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import app.theme.fantastic.waterfall.scene.weather.ThemeActivity;

/**
 * Handles incoming messages for ThemeActivity
 */
public class ActivityMessageHandler extends Handler {
    /**
     * Screen whose service field, counters and helpers every branch reads and changes.
     */
    final ThemeActivity activity;

    public ActivityMessageHandler(ThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than 2 and 4 are ignored.
        switch (msg.what) {
            case 2:
                // Retry binding the service up to three times, one second apart
                if (activity.themeService == null) {
                    activity.bindHomeService();
                    ThemeActivity.incrementBindRetryCount(activity);
                    // The counter is bumped before the test, so starting from 0 the binds happen
                    // at counts 1 and 2 with reschedules and stop after count 3; a bound service
                    // ends the chain early.
                    if (ThemeActivity.getBindRetryCount(activity) < 3) {
                        ThemeActivity.getHandler(activity).sendEmptyMessageDelayed(2, 1000);
                    }
                }
                break;
            case 4:
                // A failed check applies the theme through the fragment and finishes the apply
                // flow, reporting "0". A passing check reports "1" and only ensures the service is
                // bound.
                if (!PackageUtils.checkPackage(activity, ThemeActivity.homePackageOf(activity))) {
                    ThemeActivity.getThemesFragment(activity).applyTheme(ThemeActivity.getSelectedPackage(activity), ThemeActivity.getLauncherPackage(activity));
                    StatReporter.report(activity, "open", "0");
                    ApplyActions.afterApply(activity);
                    ApplyActions.completeApply(activity);
                    return;
                }
                StatReporter.report(activity, "open", "1");
                if (activity.themeService == null) {
                    activity.bindHomeService();
                }
                return;
        }
    }
}

/*
 * Lets an activity open the home-package preferences the same way the service does when it is
 * created.
 */
package listeners;

import android.app.Activity;

public class AppSetup {
	public static void init(Activity activity) {
		LauncherUtils.init(activity);
	}
}

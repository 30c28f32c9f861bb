/*
 * Queries and steers the home launcher through PackageManager and intents. No method keeps state
 * except init, which sets the preferences that HomePackageStore.clear needs.
 */
package listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

public class LauncherUtils {

	/** Opens the preferences that HomePackageStore keeps, so clear() works before any save. */
	public static void init(Context context) {
		// Uses the application context, so the handle outlives the caller.
		HomePackageStore.prefs = context.getApplicationContext().getSharedPreferences("home", Context.MODE_PRIVATE);
	}

	public static boolean isInstalled(Context context, String pkg) {
		// A null or empty name counts as not installed, without any lookup.
		if (TextUtils.isEmpty(pkg)) {
			return false;
		}
		try {
			// getPackageInfo throws when the package is absent, and that exception is the "not
			// installed" answer.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Goes to the home screen of homePkg, or to the system's home choice without one. */
	public static void selectHome(Context context, String homePkg) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!TextUtils.isEmpty(homePkg)) {
			// Setting the package limits the home intent to that launcher; without it the system
			// may ask which home to use.
			intent.setPackage(homePkg);
		}
		context.startActivity(intent);
	}

	/** Drops the home defaults this app set, so the next home press asks again. */
	public static void resetHomeSettings(Context context) {
		// Clears only the preferred-activity entries that belong to this app's own package.
		context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
	}

	public static void addShortcut(Context context, String name, String homePkg) {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(homePkg);
		// Launcher shortcut broadcast that opens homePkg's home screen; duplicate set to false
		// asks the launcher not to add a second copy.
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
				.putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
				.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch)
				.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}

	/** The default home activity, or null when none is set (the system would ask). */
	public static ComponentName getHomeComponent(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// When the resolved package is "android", the match is the system chooser, which means no
		// default home is set.
		if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
			return null;
		}
		return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
	}
}

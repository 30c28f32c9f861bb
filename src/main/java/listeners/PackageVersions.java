/*
 * Reads an installed package's version code. A missing package gives 0 instead of an exception, so
 * callers can compare against 0.
 */
package listeners;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageVersions {
	/** 0 when the package is not installed. */
	public static int getVersionCode(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}

/*
 * Tells whether a package is installed by delegating to LauncherUtils.isInstalled with the
 * caller's context.
 */
package app.listeners;

import android.content.Context;

import listeners.LauncherUtils;

public class PackageUtils {
    public static boolean checkPackage(Context context, String pkg) {
        return LauncherUtils.isInstalled(context, pkg);
    }
}

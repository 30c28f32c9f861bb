/*
 * Keeps the preferences handle statically. save opens the file and writes the package. clear
 * removes it only once prefs has been set, either by save or by LauncherUtils.init.
 */
package listeners;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the home launcher's package in the app's preferences. */
public class HomePackageStore {
	static SharedPreferences prefs;

	public static void save(Context context, String pkg) {
		prefs = context.getSharedPreferences("home", Context.MODE_PRIVATE);
		// apply writes to disk in the background.
		prefs.edit().putString("pkg", pkg).apply();
	}

	public static void clear() {
		if (prefs != null) {
			prefs.edit().remove("pkg").apply();
		}
	}
}

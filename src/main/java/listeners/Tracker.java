/*
 * Both values sit in static fields shared by every caller and can be set in either order; until
 * one is set, it prints as null in the log line.
 */
package listeners;

import android.util.Log;

/**
 * The app's analytics: events go to the log with the key and package that init set. Nothing is
 * sent.
 */
public class Tracker {
	private static String appKey;
	private static String appPackage;

	public static void init(String key) {
		appKey = key;
	}

	public static void setAppPackage(String pkg) {
		appPackage = pkg;
	}

	static void log(String event) {
		Log.i("Tracker", appKey + " " + appPackage + " " + event);
	}
}

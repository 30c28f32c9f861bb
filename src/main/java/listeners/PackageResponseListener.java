/*
 * Handles a successful home-package lookup. It copies the JSON fields into the activity through
 * its static setters, stores the home package, and then signals the activity's handler.
 */
package listeners;

import org.json.JSONObject;

import app.theme.fantastic.waterfall.scene.weather.ThemeActivity;

import com.android.volley.Response;

/** The lookup server's answer: home, launcher and selected packages, then message 4. */
public class PackageResponseListener implements Response.Listener<JSONObject> {
	final ThemeActivity activity;

	public PackageResponseListener(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		// A missing home key is read as an empty string. The launcher defaults to the home value,
		// and selected defaults to this app's own package.
		String home = response.optString("home");
		ThemeActivity.setHomePackage(activity, home);
		HomePackageStore.save(activity.getApplicationContext(), home);
		ThemeActivity.setLauncherPackage(activity, response.optString("launcher", home));
		ThemeActivity.setSelectedPackage(activity, response.optString("selected", activity.getPackageName()));
		// Message 4 is sent only after all three setters have run, so the handler sees the new
		// values.
		ThemeActivity.getHandler(activity).sendEmptyMessage(4);
	}
}

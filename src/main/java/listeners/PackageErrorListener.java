/*
 * Handles a failed home-package lookup for the activity. It logs the Volley error under the
 * activity's tag and returns control through bindHomeService, without setting any of the values a
 * response would set.
 */
package listeners;

import app.theme.fantastic.waterfall.scene.weather.ThemeActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Without an answer the service is bound with what the activity has. */
public class PackageErrorListener implements Response.ErrorListener {
	final ThemeActivity activity;

	public PackageErrorListener(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.d("ThemeActivity", "request pkg error:" + error);
		activity.bindHomeService();
	}
}

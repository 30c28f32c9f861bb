/*
 * Finds a resource id by type and name in this app's package; getIdentifier returns 0 when nothing
 * matches.
 */
package listeners;

import android.content.Context;

public class ResourceUtils {
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

/*
 * Converts dp and sp to whole pixels with the system display metrics, rounding half up. Example:
 * 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
 */
package listeners;

import android.content.res.Resources;

public class DimensionUtils {
	public static int dpToPx(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
	}

	public static int spToPx(float sp) {
		return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5F);
	}
}

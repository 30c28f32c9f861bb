/*
 * Listens to the activity's tabs and sends each selected position to StatReporter as a "tab"
 * event. Scroll callbacks are ignored.
 */
package listeners;

import android.support.v4.view.ViewPager;

import app.listeners.StatReporter;
import app.theme.fantastic.waterfall.scene.weather.ThemeActivity;

/** Reports each selected tab. */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final ThemeActivity activity;

	public TabPageChangeListener(ThemeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The position goes out as a decimal string, so page 2 is sent as "2".
		StatReporter.report(activity, "tab", String.valueOf(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageScrollStateChanged(int state) {}
}

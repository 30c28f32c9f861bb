/*
 * Keeps one process-wide instance that caches the applied flag from the theme_manager preferences
 * together with a notice tab index. It pushes both to the ThemesFragment pages of the registered
 * activity. Activities register and unregister themselves. The service calls update on every start
 * command, which reads the flag again. onThemeApplied changes only memory until commit writes it.
 */
package listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import app.theme.R;
import app.theme.fantastic.waterfall.scene.weather.ThemeActivity;

/**
 * Keeps whether this theme is applied and which tab has a notice, and shows both on the pages of
 * the activity in the foreground.
 */
public class ThemeManager {
	private static ThemeManager instance;
	private final Context context;
	private final SharedPreferences prefs;
	private ThemeActivity activity;
	private boolean applied;
	private int noticeTab = -1;

	private ThemeManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("theme_manager", Context.MODE_PRIVATE);
		applied = prefs.getBoolean("applied", false);
	}

	public static synchronized ThemeManager getInstance(Context context) {
		// A new instance is made when the application context differs, which drops the registered
		// activity and the notice tab.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ThemeManager(context.getApplicationContext());
		}
		return instance;
	}

	public void register(ThemeActivity a) {
		activity = a;
	}

	public void unregister(ThemeActivity a) {
		// Only the registered activity can clear itself, so a late unregister from an older
		// activity leaves the newer one in place.
		if (activity == a) {
			activity = null;
		}
	}

	public void refresh() {
		// Reading the stored flag again discards an onThemeApplied that was not committed.
		applied = prefs.getBoolean("applied", false);
		showPages();
	}

	public void update() {
		refresh();
	}

	public void onThemeApplied() {
		applied = true;
	}

	public void commit() {
		// commit writes synchronously, unlike apply.
		prefs.edit().putBoolean("applied", applied).commit();
	}

	public void notifyThemesTab() {
		// 1 and 2 are the tab values FragmentFactory produces, and ThemesFragment shows the notice
		// only on the matching tab.
		noticeTab = 1;
		showPages();
	}

	public void notifyIconsTab() {
		noticeTab = 2;
		showPages();
	}

	boolean isApplied() {
		return applied;
	}

	int getNoticeTab() {
		return noticeTab;
	}

	private void showPages() {
		if (activity == null) {
			return;
		}
		// Finds pages by the tag FragmentPagerAdapter gives them, built from the pager id and
		// positions 0 to 2. Pages not created yet are skipped.
		for (int i = 0; i < 3; i++) {
			Fragment f = activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
			if (f instanceof ThemesFragment) {
				((ThemesFragment) f).show();
			}
		}
	}
}

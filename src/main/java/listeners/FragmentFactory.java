/*
 * Turns an id into a ThemesFragment page by subtracting 100 and storing the result as its tab
 * argument, so 101 becomes tab 1. Any other id goes through the same subtraction.
 */
package listeners;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** 101 is the themes tab, 102 the icons tab: a ThemesFragment page showing that part. */
public class FragmentFactory {
	public static Fragment create(int id) {
		ThemesFragment fragment = new ThemesFragment();
		Bundle args = new Bundle();
		args.putInt("tab", id - 100);
		fragment.setArguments(args);
		return fragment;
	}
}

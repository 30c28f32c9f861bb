/*
 * Builds a main-screen page whose image, title and buttons depend on its tab argument. On tab 0
 * the apply button calls the activity, and the wallpaper button opens the live wallpaper picker
 * preset to SceneWallpaperService. Other tabs hide the buttons. show reads ThemeManager and runs
 * both when the view is created and when ThemeManager pushes a change.
 */
package listeners;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.R;
import app.theme.fantastic.waterfall.scene.weather.SceneWallpaperService;
import app.theme.fantastic.waterfall.scene.weather.ThemeActivity;

/**
 * A page of the main screen: tab 0 (no arguments) shows the theme with its apply and live
 * wallpaper buttons, tabs 1 and 2 (from FragmentFactory) the themes and icons previews.
 */
public class ThemesFragment extends Fragment {
	private View root;
	private int tab;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.theme_page, container, false);
		// No arguments means tab 0, the page with the buttons.
		tab = getArguments() == null ? 0 : getArguments().getInt("tab");
		((ImageView) root.findViewById(R.id.preview)).setImageResource(tab == 2 ? R.drawable.icons_preview : R.drawable.wallpaper);
		((TextView) root.findViewById(R.id.title)).setText(tab == 2 ? R.string.icons : tab == 1 ? R.string.themes : R.string.beautify);
		if (tab == 0) {
			root.findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ThemeActivity) getActivity()).applyTheme();
				}
			});
			root.findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
							.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
									new ComponentName(getActivity(), SceneWallpaperService.class));
					// Started through the activity, so the activity's onActivityResult receives
					// request code 111.
					getActivity().startActivityForResult(intent, 111);
				}
			});
		} else {
			// Tabs 1 and 2 are previews only, so the button row is removed from the layout.
			root.findViewById(R.id.buttons).setVisibility(View.GONE);
		}
		show();
		return root;
	}

	/** Shows what ThemeManager keeps: the theme in use, and the notice for this tab. */
	public void show() {
		// ThemeManager can call before the view exists, and then there is nothing to update.
		if (root == null) {
			return;
		}
		ThemeManager manager = ThemeManager.getInstance(getActivity());
		root.findViewById(R.id.status).setVisibility(manager.isApplied() ? View.VISIBLE : View.GONE);
		// The notice never shows on tab 0; while noticeTab is -1 it shows on no tab.
		root.findViewById(R.id.notice).setVisibility(manager.getNoticeTab() == tab && tab != 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The home launcher is not installed: opens the store page of the launcher, with the theme to
	 * apply once it is installed as the install referrer.
	 */
	public void applyTheme(String selectedPkg, String launcherPkg) {
		// The market URI gives the store the launcher's id and passes selectedPkg as the referrer.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + launcherPkg + "&referrer=" + selectedPkg)));
	}
}

/*
 * Runs the theme app's main screen. onCreate reads the launch extras, settles on a home package,
 * builds the tab pager, starts binding the launcher's theme service and records the app version.
 * The home package comes from the "home" extra, from a server reply, or from the fallback in
 * bindHomeService. The message handler, service connection and listeners are separate classes that
 * reach private state through the static accessors at the bottom. Applying a theme goes through
 * the bound IThemeService, or through a home shortcut and ThemeManager when no service is
 * connected.
 */
package app.theme.fantastic.waterfall.scene.weather;

import app.listeners.ActivityMessageHandler;
import app.listeners.ActivityServiceConnection;
import listeners.AppSetup;
import android.support.v4.app.FragmentActivity;
import listeners.Constants;
import listeners.DeviceInfo;
import listeners.DimensionUtils;
import listeners.FragmentFactory;
import android.support.v4.app.FragmentManager;
import listeners.HomePackageStore;
import listeners.LauncherUtils;
import listeners.Logger;
import listeners.PackageErrorListener;
import listeners.PackageResponseListener;
import listeners.PackageVersions;
import android.support.v4.app.FragmentPagerAdapter;
import listeners.TabPageChangeListener;
import listeners.ThemeManager;
import app.listeners.IThemeService;
import listeners.ThemesFragment;
import listeners.Tracker;
import listeners.UserEventLogger;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.theme.R;
import app.theme.view.PagerSlidingTabStrip;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * Main screen of the theme app. It reads the launch extras, settles on a home package, binds the
 * launcher's remote theme service and shows the tab pager.
 */
public class ThemeActivity extends FragmentActivity {

	/**
	 * Static and false, so stack traces and the onResume log stay off unless this value is
	 * changed.
	 */
	private static boolean isDebugEnabled = false;
	
	private String appName;
	private String ownPackage;
	private boolean fromLauncher = false;
	private boolean onLauncher = false;
	/**
	 * May still be empty when binding starts. setHomePackage lets the server reply fill it in
	 * later.
	 */
	private String homePackage;
	/**
	 * A snapshot taken in onCreate. It is null when no live wallpaper is set.
	 */
	private WallpaperInfo currentWallpaper;
	
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Read and incremented only through the static accessors below.
	 */
	private int bindRetryCount = 0;
	private ThemesFragment themesFragment;
	private String[] tabTitles;
	private String[] appTitles;
	private int initialTab;
	private int selectedTab;
	private String selectedPackage;
	private String launcherPackage;
	
    /**
     * Null until it is assigned from outside this class, since it is public. Every use in this
     * class checks it for null first.
     */
    public IThemeService themeService = null;
    public Object lock = new Object();
    private boolean firstResume = true;
    
    /**
     * Receives message 3 from onCreate, and message 2 from later resumes while no service is
     * connected.
     */
    private Handler handler = new ActivityMessageHandler(this);
    private ServiceConnection serviceConnection = new ActivityServiceConnection(this);
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tracker.init("YOUR_APP_KEY");

		Tracker.setAppPackage(getPackageName());
		AppSetup.init(this);
		
		// This is set before the first onResume so that the first resume skips the reconnect
		// message. Binding is already started below.
		firstResume = true;
		setContentView(R.layout.main_activity);
		Intent intent = getIntent();
		// The constant comes first so that a missing "from" extra yields false instead of a
		// NullPointerException.
		if("launcher".equals(intent.getStringExtra("from"))) {
			fromLauncher = true;
		}
		// False when the extra is missing. applyTheme uses it to choose between setting result 5
		// and selecting a home.
		onLauncher = intent.getBooleanExtra("onlauncher", false);
		homePackage = intent.getStringExtra("home");
		appName = getString(R.string.app_name);
		ownPackage = getPackageName();

		// Defaults to 0. initTabs clamps it to the page range, and sendTabNotification reads it on
		// every resume.
		initialTab = intent.getIntExtra("currenttab", 0);
		// With no home package in the intent, it is fetched from the server asynchronously.
		// bindHomeService below may therefore still see it empty and take its fallback.
		if (TextUtils.isEmpty(homePackage)) {
			String url = Constants.AUTH_SERVER + DeviceInfo.getDeviceId(this);
			// The URL is the auth server address followed by this device's id.
			requestPackageInfo(url);
		} else {
			HomePackageStore.save(getApplicationContext(), homePackage);
		}
		// Both title arrays must exist before initTabs, which hands one of them to the adapter.
		tabTitles = new String[] { getString(R.string.beautify),
				getString(R.string.themes), getString(R.string.icons) };
		appTitles = new String[] { getString(R.string.app_name) };
		initTabs();
		
		bindHomeService();
		// Queued right after the bind is requested. The handler processes it later on the main
		// looper.
		handler.sendEmptyMessage(3);
		// This is the wallpaper before the user can change it. onActivityResult compares against
		// it to detect a change.
		loadWallpaperInfo();
		handleVersionUpgrade(getApplicationContext());
	}
	
	private void requestPackageInfo(String url) {
		Logger.d("ThemeActivity", "request pkg url:" + url);
		// Both listeners receive this activity, so they can update it when the reply or the error
		// arrives.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(url, null,
				new PackageResponseListener(this), new PackageErrorListener(this));
		jsonRequest.setTag("obj");
		// Volley adds timeout times multiplier on each retry. With 1.0 the timeout doubles: 3500,
		// 7000, 14000, 28000 ms over one attempt and three retries.
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(3500, 3, 1.0F));
		// The stored home package is cleared before the request is queued. The response listener
		// supplies the new value.
		HomePackageStore.clear();
		undmApp.getRequestQueue().add(jsonRequest);
	}
	
	public String getHomePackage() {
		return homePackage;
	}
	
    public void bindHomeService() {
    	// If no home package is known, a fixed launcher package is used when it is installed, and
    	// it is stored. If still empty, the bind uses the action alone.
    	Logger.d("ThemeActivity", "bindHomeService pkg:" + homePackage);
    	// The fixed fallback package is used only when no home package is known and that package
    	// is installed.
    	if (TextUtils.isEmpty(homePackage) && LauncherUtils.isInstalled(this, "app.cobo.launcher")) {
    		homePackage = "app.cobo.launcher";
    		HomePackageStore.save(getApplicationContext(), homePackage);
    	}
		if (!TextUtils.isEmpty(homePackage)) {
			Intent intent = new Intent("app.cobo.launcher.remote_service");
			// Setting the package limits the bind to the service action inside that package.
			intent.setPackage(homePackage);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			Intent intent = new Intent("app.cobo.launcher.remote_service");
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
    }

	private void loadWallpaperInfo() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		// getWallpaperInfo returns null when a static image wallpaper is set.
		currentWallpaper = wallpaperManager.getWallpaperInfo();
	}

	/**
	 * The string resource "internal" picks the layout. "true" gives one tab with the app name,
	 * larger text, a transparent indicator and no expansion. "false" gives three tabs.
	 */
	private void initTabs() {
		viewPager = findViewById(R.id.view_pager);
		tabStrip = findViewById(R.id.tabs);
		// Sizes are converted from dp, so the tabs keep the same physical size at any screen
		// density.
		tabStrip.setTabPaddingAndIndicatorHeight(
				DimensionUtils.dpToPx(20.0F),
				DimensionUtils.dpToPx(20.0F),
				DimensionUtils.dpToPx(3.0F));
		tabStrip.setTextSize(DimensionUtils.spToPx(14.0F));
		tabStrip.setTextColorStateList(R.color.theme_tab_title_text_selector);
		String internal = getResources().getString(R.string.internal);
		if(internal!=null && internal.equals("true")){
			viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), appTitles));
			tabStrip.setTextSize(DimensionUtils.spToPx(16.0F));
			tabStrip.setIndicatorColor(getResources()
					.getColor(R.color.transparent));
			tabStrip.setShouldExpand(false);
		}else if(internal.equals("false")){
			viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabTitles));
			tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
			tabStrip.setShouldExpand(true);
		}
		
		// A limit of 3 covers every page of the three-tab pager, so no fragment is destroyed when
		// switching tabs.
		viewPager.setOffscreenPageLimit(3);
		selectedTab = initialTab;
		// In "false" mode a single page hides the strip. In "true" mode the strip stays and shows
		// the one title.
		if (viewPager.getAdapter().getCount() <= 1 && internal.equals("false")) {
			tabStrip.setVisibility(View.GONE);
		} else {
			tabStrip.setViewPager(viewPager);
			// The start tab is clamped into range. With 3 pages, 5 becomes 2 and -1 becomes 0.
			int current = Math.min(viewPager.getAdapter().getCount() - 1, Math.max(0, selectedTab));
			Logger.d("ThemeActivity", "current:" + current);
			viewPager.setCurrentItem(current);
		}
		
		// Attached in both layouts, even when the strip is hidden.
		tabStrip.setOnPageChangeListener(new TabPageChangeListener(ThemeActivity.this));
	}
	
	/**
	 * unbindService throws if the connection was never bound, so every exception is swallowed
	 * here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isDebugEnabled) {
			Log.d("ThemeActivity", "onResume");
		}
		// Later resumes send message 2 only while no service is connected. The first resume relies
		// on the bind made in onCreate.
		if(!firstResume) {
			if(themeService == null) {
				// Later resumes reach this code only while themeService is still null.
				handler.sendEmptyMessage(2);
			}
		}
		firstResume = false;
		
		// This is registered on every resume and unregistered in onPause, so ThemeManager only
		// holds the activity while it is in the foreground.
		ThemeManager.getInstance(getApplicationContext()).register(this);
		// refresh runs after register, so it runs with this activity registered.
		ThemeManager.getInstance(getApplicationContext()).refresh();
		// Runs on every resume, so a launch on tab 1 or 2 repeats its notification each time the
		// screen returns.
		sendTabNotification();
	}

	/**
	 * Tab 1 notifies the themes tab and tab 2 the icons tab. 0 and any other value send nothing.
	 * This uses the launch tab, not the currently selected one.
	 */
	private void sendTabNotification() {
		if(initialTab !=0){
			if(initialTab ==1){
				ThemeManager.getInstance(getApplicationContext()).notifyThemesTab();
				Logger.i("ThemeActivity", "--------------sendTabNotificationToThemes");
			}else if(initialTab ==2){
				ThemeManager.getInstance(getApplicationContext()).notifyIconsTab();
				Logger.i("ThemeActivity", "--------------sendTabNotificationToIcons");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// resultCode is ignored. The theme is applied only if the launcher's service is connected and
		// a live wallpaper is now set whose component differs from the one seen at onCreate.
		case 111:
			// Apply the theme once the live wallpaper has been changed
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
			WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
			if (wallpaperInfo != null && themeService != null) {
				// A null snapshot means a static wallpaper was set at onCreate, so any live
				// wallpaper now counts as a change.
				if (currentWallpaper == null || !currentWallpaper.getComponent().equals(wallpaperInfo.getComponent())) {
					// The home is selected before applying. finish runs only if applyTheme returns
					// without a RemoteException.
					LauncherUtils.selectHome(this, homePackage);
					try {
						themeService.applyTheme(ownPackage);
						finish();
					} catch (RemoteException e) {
						if (isDebugEnabled) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sent with this package name on every pause.
		Intent intent = new Intent("app.cobo.launcher.theme.apk_action.OPENED");
    	// The receiver gets this app's package name under the key "pkg".
    	intent.putExtra("pkg", getPackageName());    	
    	sendBroadcast(intent);  
    	
		// Paired with the register call in onResume.
		ThemeManager.getInstance(getApplicationContext()).unregister(this);
	}
	
	public void applyHomePackage() {
		Logger.d("ThemeActivity", "mHomePkg:" + homePackage);
		// Resets the home settings first, then adds a shortcut named appName for homePackage.
		LauncherUtils.resetHomeSettings(this);
		LauncherUtils.addShortcut(this, appName, homePackage);
	}
	
	/**
	 * There are three outcomes. If this theme is already current, it shows a toast and finishes,
	 * resetting when there is no home component. Otherwise it applies through the service, sets
	 * result 5 and finishes. With no service, it falls back to a home shortcut. A RemoteException
	 * skips commit.
	 */
	public void applyTheme() {
		try {
			ownPackage = getPackageName();
			// Null means no home component was resolved. If this theme is already current, the
			// service is then reset.
			ComponentName current = LauncherUtils.getHomeComponent(this);
			if (themeService != null) {
				// When this package is already current, the service is not asked to apply it
				// again.
				if (themeService.getCurrentPackage().equals(ownPackage)) {
					if (current == null) {
						themeService.reset();
					}
					Toast.makeText(getApplicationContext(), R.string.theme_is_using, Toast.LENGTH_SHORT).show();
					if (!onLauncher) {
						LauncherUtils.selectHome(this, homePackage);
					} else {
						// In this branch result 5 is set only when launched on the launcher, in
						// place of selecting a home. The apply branch below always sets it.
						setResult(5);
					}
					finish();
				} else {
					if (!onLauncher) {
						LauncherUtils.selectHome(this, homePackage);
					}
					themeService.applyTheme(ownPackage);
					setResult(5);
					finish();
				}
			} else {
				applyHomePackage();
				// Only this branch calls onThemeApplied before the commit below, the same order as
				// ApplyActions.afterApply then completeApply.
				ThemeManager.getInstance(getApplicationContext()).onThemeApplied();
			}
			ThemeManager.getInstance(getApplicationContext()).commit();
		} catch (RemoteException e) {
			if (isDebugEnabled) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The page count equals the titles length. Positions beyond 2 fall back to fragment 101.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		
		/**
		 * One entry per page, so its length is the page count.
		 */
		private final String[] titles ;
		public TabPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when its manager holds no fragment for a
			// position yet, so each page is built once per manager.
			Fragment f = null;
			if (position == 0) {
				// Each time page 0 is built, it replaces the fragment returned by
				// getThemesFragment. That field stays null until page 0 is created.
				themesFragment = new ThemesFragment();
				f = themesFragment;
			}else if(1 == position){
				// Page 1 is built from FragmentFactory code 101 and page 2 from code 102.
				f = FragmentFactory.create(101);
			}else if(2 == position){
				f = FragmentFactory.create(102);
			}else {
				f = FragmentFactory.create(101);
			}
			return f;
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * A stored 0 is the default for a missing key and marks a new user, whose current version is
	 * then recorded. Only a higher version is saved and logged, so a downgrade leaves the stored
	 * code unchanged. onCreate ignores the return value.
	 */
	public static boolean handleVersionUpgrade(Context context) {
		int savedVersionCode = getSavedVersionCode(context);
		boolean newUser = false;
		if (savedVersionCode == 0) {
			// On a first run, saved 0 and app version 12 store 12, log new_user and return true.
			// Later, saved 12 and app version 13 store 13, log up_user and return false.
			saveVersionCode(context,
					PackageVersions.getVersionCode(context, context.getPackageName()));
			UserEventLogger.logEvent(context, "new_user");
			newUser = true;
		} else {
			int appVersionCode = PackageVersions.getVersionCode(context,
					context.getPackageName());
			if (appVersionCode > savedVersionCode) {
				saveVersionCode(context, appVersionCode);
				UserEventLogger.logEvent(context, "up_user");
			}
		}
		return newUser;
	}

	/**
	 * apply writes to disk asynchronously, but getSavedVersionCode sees the new value at once.
	 */
	public static synchronized void saveVersionCode(Context context, int code) {
		// Kept under key "versioncode" in the private file "main_prefs". PromptActivity.clear
		// empties that file, after which the next launch counts as a new user again.
		SharedPreferences sp = context.getSharedPreferences(
				"main_prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("versioncode", code);
		editor.apply();
	}

	/**
	 * Both accessors are static synchronized, so they share the ThemeActivity class lock.
	 */
	public static synchronized int getSavedVersionCode(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"main_prefs", MODE_PRIVATE);
		return sp.getInt("versioncode", 0);
	}

	// Accessors used by the activity's handler, service connection and listeners
	public static int getBindRetryCount(ThemeActivity activity) {
		return activity.bindRetryCount;
	}
	
	/**
	 * This is a post-increment, so it returns the count before adding. For example, at 0 it
	 * returns 0 and leaves 1.
	 */
	public static int incrementBindRetryCount(ThemeActivity activity) {
		return activity.bindRetryCount++;
	}
	
	public static Handler getHandler(ThemeActivity activity) {
		return activity.handler;
	}

	public static String getLauncherPackage(ThemeActivity activity) {
		// Null until setLauncherPackage stores a value.
		return activity.launcherPackage;
	}
	
	public static ThemesFragment getThemesFragment(ThemeActivity activity){
		return activity.themesFragment;
	}
	
	public static String getSelectedPackage(ThemeActivity activity) {
		return activity.selectedPackage;
	}
	
	public static String setSelectedPackage(ThemeActivity activity, String selectedPackage) {
		// Returns the value just stored, as the other setters below do.
		return activity.selectedPackage = selectedPackage;
	}

	public static boolean isDebugEnabled() {
		return isDebugEnabled;
	}
	
	public static String homePackageOf(ThemeActivity activity) {
		return activity.homePackage;
	}
	
	public static String setHomePackage(ThemeActivity activity, String s) {
		return activity.homePackage = s;
	}
	
	public static String setLauncherPackage(ThemeActivity activity, String s) {
		return activity.launcherPackage = s;
	}
}

package app.theme.fantastic.waterfall.scene.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import listeners.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.theme.R;
import stubs.AuthServer;
import stubs.LauncherThemeService;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's own package, which applying writes to the launcher and which the opened broadcast
	 * carries.
	 */
	private final String own = app.getPackageName();
	/**
	 * Set only by device; it stays null in tests that never look up the home package.
	 */
	private HttpServer auth;

	@After
	public void stopServer() {
		if (auth != null) {
			auth.stop(0);
		}
	}

	/**
	 * Runs 40 rounds of 100 ms of looper time and 50 ms of real sleep. That gives 4 s for the
	 * app's timers and at least 2 s for background threads to post their results back.
	 */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private ActivityController<ThemeActivity> start(String home, int tab) throws InterruptedException {
		// Without a home extra the activity looks the home package up, as the device tests rely
		// on; nothing here installs app.none.
		Intent intent = new Intent(app, ThemeActivity.class).putExtra("currenttab", tab);
		if (home != null) {
			intent.putExtra("home", home);
		}
		ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class, intent).setup();
		settle();
		return controller;
	}

	private static View page(ThemeActivity a, int tab, int id) {
		// FragmentPagerAdapter tags each page fragment android:switcher:<pager id>:<position>.
		// Only pages the pager has created are found; otherwise findFragmentByTag gives null.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab)
				.getView().findViewById(id);
	}

	private int logged(String text) {
		// Counts entries of every tag in Robolectric's captured log whose message contains the
		// text.
		return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
	}

	@Test
	public void showsThreeTitledTabsAndClampsTheStartTab() throws Exception {
		// Tab 5 of three is clamped to the last one, 2.
		ThemeActivity a = start("app.none", 5).get();
		ViewPager pager = a.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Beautify", pager.getAdapter().getPageTitle(0));
		assertEquals("Icons", ((TextView) page(a, 2, R.id.title)).getText().toString());
		pager.setCurrentItem(1);
		// Switching to tab 1 logs tab=1 exactly once.
		assertEquals(1, logged("tab=1"));
	}

	@Test
	public void retriesTheBindThreeTimesWhenResumedWithoutService() throws Exception {
		ActivityController<ThemeActivity> c = start("app.none", 0);
		// Nothing binds for app.none; 5 s of looper time after resume is enough for every retry,
		// and they stop at three.
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(3, ThemeActivity.getBindRetryCount(c.get()));
	}

	@Test
	public void clearsTheServiceOnDisconnectAndBindsAgainOnResume() throws Exception {
		LauncherThemeService.install(app);
		ActivityController<ThemeActivity> c = start(LauncherThemeService.PACKAGE, 0);
		assertNotNull(c.get().themeService);
		// Calls the first recorded connection as if the launcher's service had gone away.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		assertNull(c.get().themeService);
		c.pause().resume();
		settle();
		assertNotNull(c.get().themeService);
	}

	@Test
	public void appliesThroughTheLauncherServiceThenResetsWhenAlreadyCurrent() throws Exception {
		LauncherThemeService launcher = LauncherThemeService.install(app);
		ThemeActivity a = start(LauncherThemeService.PACKAGE, 0).get();
		page(a, 0, R.id.apply).performClick();
		assertEquals(own, launcher.current);
		// Applying through the service returns result code 5 and finishes.
		assertEquals(5, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		// A second activity finds the theme already current, so apply resets the launcher to an
		// empty package and shows the theme_is_using toast instead.
		ThemeActivity again = start(LauncherThemeService.PACKAGE, 0).get();
		page(again, 0, R.id.apply).performClick();
		assertEquals("", launcher.current);
		assertEquals(app.getString(R.string.theme_is_using), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appliesWithAHomeShortcutWithoutServiceAndKeepsIt() throws Exception {
		ThemeActivity a = start("app.none", 0).get();
		// Without a bound service the status view starts hidden, and applying installs a home
		// shortcut by broadcast.
		assertEquals(View.GONE, page(a, 0, R.id.status).getVisibility());
		page(a, 0, R.id.apply).performClick();
		Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals("Waterfall Scene", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// A fresh activity then shows the status, so the applied state outlives the first
		// activity.
		assertEquals(View.VISIBLE, page(start("app.none", 0).get(), 0, R.id.status).getVisibility());
	}

	@Test
	public void recordsNewAndUpgradedVersionsOnly() {
		ThemeActivity.handleVersionUpgrade(app);
		// The first run saves the installed versionCode, 1 here, and logs new_user.
		assertEquals(1, ThemeActivity.getSavedVersionCode(app));
		assertEquals(1, logged("new_user"));
		// Raising the installed code to 2 makes the next call save 2 as an upgrade.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(own).versionCode = 2;
		ThemeActivity.handleVersionUpgrade(app);
		assertEquals(2, ThemeActivity.getSavedVersionCode(app));
		// A saved 9 above the installed 2 is left as it is; only the step from 1 to 2 logged
		// up_user.
		ThemeActivity.saveVersionCode(app, 9);
		ThemeActivity.handleVersionUpgrade(app);
		assertEquals(9, ThemeActivity.getSavedVersionCode(app));
		assertEquals(1, logged("up_user"));
	}

	@Test
	public void showsTheTabNoticeAndBroadcastsOpenedOnPause() throws Exception {
		ActivityController<ThemeActivity> c = start("app.none", 1);
		// The notice shows on tab 1's page and stays gone on tab 2's.
		assertEquals(View.VISIBLE, page(c.get(), 1, R.id.notice).getVisibility());
		assertEquals(View.GONE, page(c.get(), 2, R.id.notice).getVisibility());
		c.pause();
		// The last broadcast sent, which pause produced.
		Intent opened = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("app.cobo.launcher.theme.apk_action.OPENED", opened.getAction());
		assertEquals(own, opened.getStringExtra("pkg"));
	}

	private void device(String id) throws Exception {
		// The ids passed in are keys of AuthServer's table; any other id gets a 404.
		auth = AuthServer.start();
		Constants.AUTH_SERVER = AuthServer.url(auth);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	@Test
	public void looksUpTheHomePackage() throws Exception {
		device("device-with-launcher");
		LauncherThemeService.install(app);
		start(null, 0);
		// The lookup names app.cobo.launcher, which install just made present, so open=1 is
		// logged.
		assertEquals(1, logged("open=1"));
	}

	@Test
	public void sendsToTheLauncherStoreWhenTheLookedUpHomeIsMissing() throws Exception {
		device("device-without-launcher");
		LauncherThemeService.install(app);
		ThemeActivity a = start(null, 0).get();
		// The looked-up home app.other.launcher is not installed, so open=0 is logged and the
		// store page opens with this package as referrer.
		assertEquals(1, logged("open=0"));
		assertEquals("market://details?id=app.other.launcher&referrer=" + own,
				shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals(View.VISIBLE, page(start("app.none", 0).get(), 0, R.id.status).getVisibility());
	}

	@Test
	public void bindsAgainWhenTheLookupFails() throws Exception {
		device("device-unknown");
		LauncherThemeService.install(app);
		start(null, 0);
		// The 404 for an unknown device leads to a second bind attempt, so the bind line is logged
		// twice.
		assertEquals(2, logged("bindHomeService pkg:"));
	}

	@Test
	public void appliesAfterANewLiveWallpaperOnly() throws Exception {
		LauncherThemeService launcher = LauncherThemeService.install(app);
		ComponentName scene = new ComponentName(app, SceneWallpaperService.class);
		// Started first and never bound; it later receives the same result without finishing.
		ThemeActivity unbound = start("app.none", 0).get();
		ThemeActivity a = start(LauncherThemeService.PACKAGE, 0).get();
		page(a, 0, R.id.set_wallpaper).performClick();
		// The chooser is started for a result and names the scene service as the live wallpaper.
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(scene, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		// Granted before setWallpaperComponent, which requires this permission.
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(scene);
		// Result code 0 is RESULT_CANCELED, yet the scene is now the wallpaper; the unbound
		// activity still does not finish.
		shadowOf(unbound).receiveResult(chooser, 0, null);
		assertFalse(unbound.isFinishing());
		// The bound activity applies the theme and finishes.
		shadowOf(a).receiveResult(chooser, 0, null);
		assertEquals(own, launcher.current);
		assertTrue(a.isFinishing());

		// Cleared so that a new apply would show; the scene stays the wallpaper.
		launcher.reset();
		ThemeActivity same = start(LauncherThemeService.PACKAGE, 0).get();
		page(same, 0, R.id.set_wallpaper).performClick();
		// The scene was already the wallpaper before this chooser opened, so nothing is applied
		// and the activity stays open.
		shadowOf(same).receiveResult(shadowOf(same).getNextStartedActivityForResult().intent, 0, null);
		assertEquals("", launcher.current);
		assertFalse(same.isFinishing());
	}
}

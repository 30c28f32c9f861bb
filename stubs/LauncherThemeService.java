/*
 * Keeps the applied package in the public field current, which starts empty and which reset
 * empties again; install registers this object for binds.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.listeners.IThemeService;

/**
 * Stand-in for the home launcher (app.cobo.launcher) and its remote theme service, which the app
 * binds by the action app.cobo.launcher.remote_service: it keeps the applied theme package.
 */
public class LauncherThemeService extends IThemeService.Stub {
	public static final String PACKAGE = "app.cobo.launcher";
	public String current = "";

	@Override
	public String getCurrentPackage() {
		return current;
	}

	@Override
	public void applyTheme(String pkg) {
		current = pkg;
	}

	@Override
	public void reset() {
		current = "";
	}

	/** Installs the launcher on Robolectric's device and answers binds of its service with this one. */
	public static LauncherThemeService install(Application app) {
		LauncherThemeService service = new LauncherThemeService();
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("app.cobo.launcher.remote_service").setPackage(PACKAGE),
				new ComponentName(PACKAGE, PACKAGE + ".RemoteService"), service);
		return service;
	}
}

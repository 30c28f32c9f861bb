/*
 * Runs as a sticky started service that listens for screen, minute-tick and battery broadcasts,
 * and redraws the three widget providers whenever a start command arrives. The static helpers send
 * explicit intents whose action picks a branch in onStartCommand, and SyncRefresher's alarm sends
 * a third action. onCreate registers every sync and onDestroy unregisters them. releaseSyncs and
 * initSyncs can cycle the alarm and battery syncs while the service keeps running. The battery
 * percent is read from secondarySync on each command and cached in syncState, so the widgets get a
 * value even when that sync is gone.
 */
package app.theme.fantastic.waterfall.scene.weather;

import listeners.AlarmSync;
import listeners.LauncherUtils;
import listeners.MainSync;
import listeners.SecondarySync;
import app.listeners.ServiceIntListener;
import app.listeners.ServiceNoArgListener;
import app.listeners.ServiceStateListener;
import listeners.SyncBinder;
import listeners.SyncRefresher;
import listeners.ThemeManager;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that owns three sync components and updates the widget providers on every
 * start command.
 */
public class WeatherUpdateService extends Service {
	
    private MainSync mainSync;
    private SecondarySync secondarySync;
    private AlarmSync alarmSync;
    /**
     * Starts at 0 and changes only in onStartCommand, so the widgets show 0 until a command runs
     * after a battery broadcast.
     */
    private int syncState = 0;
    /**
     * Returned for every bind; it adds nothing to Binder.
     */
    private SyncBinder binder = new SyncBinder();

	/**
	 * A null context is ignored. This action makes onStartCommand draw every widget with fetch set
	 * and then schedule the repeating alarm.
	 */
	public static void startSync(Context context) {
		if (context == null) {
			return;
		}
		// An explicit component limits delivery to this service.
		Intent intent = new Intent("app.theme.fantastic.waterfall.scene.weather.ACTION_WmjGWIpiiWN");
		intent.setComponent(new ComponentName(context, WeatherUpdateService.class));
		context.startService(intent);
	}
	
	/**
	 * Redraws the widgets with the cached level and schedules nothing.
	 */
	public static void refreshSync(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent("app.theme.fantastic.waterfall.scene.weather.ACTION_URIlOsSlvjH");
		intent.setComponent(new ComponentName(context, WeatherUpdateService.class));
		context.startService(intent);
	}

	public static void stopSync(Context context) {
		if (context == null) {
			return;
		}
		// stopService leads to onDestroy, which stops and releases all three syncs.
		Intent intent = new Intent(context, WeatherUpdateService.class);
		context.stopService(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The alarm and battery syncs are registered before mainSync exists. LauncherUtils.init
		// opens the home preferences so that HomePackageStore.clear works even before any save.
		initSyncs();
		mainSync = MainSync.create(this);
		mainSync.setListener(new ServiceStateListener(this));
		mainSync.start();
		LauncherUtils.init(this);
	}
	
	/**
	 * Each sync is created only once, but start runs on every call. Calling startSyncs while they
	 * are running starts them again.
	 */
	private void initSyncs() {
		if (alarmSync == null) {
			alarmSync = AlarmSync.create(this);
			alarmSync.setListener(new ServiceNoArgListener(this));
		}
		alarmSync.start();
		if (secondarySync == null) {
			secondarySync = SecondarySync.create(getApplication());
			secondarySync.setListener(new ServiceIntListener(this));
		}
		secondarySync.start();
	}
	
	/**
	 * Static entry points that take the service instance. stopSyncs leaves mainSync registered, so
	 * screen events still arrive.
	 */
	public static void stopSyncs(WeatherUpdateService s) {
		s.releaseSyncs();
	}

	public static void startSyncs(WeatherUpdateService s) {
		s.initSyncs();
	}
	
	private void releaseSyncs() {
		if (alarmSync != null) {
			alarmSync.stop();
			// Nulling after stop lets initSyncs recreate the sync.
			alarmSync = null;
		}
		if (secondarySync != null) {
			secondarySync.stop();
			secondarySync = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if (intent != null) {
			action = intent.getAction();
		}
		// Without a secondary sync, the previous syncState is reused.
		if (secondarySync != null) {
			syncState = secondarySync.getState();
		}
		// Action from startSync: full redraw with fetch set, then the hourly alarm is scheduled
		// again.
		if ("app.theme.fantastic.waterfall.scene.weather.ACTION_WmjGWIpiiWN".equals(action)) {
			PrimaryWeatherWidgetProvider.updateWidgets(this, true, syncState);
			SecondaryWeatherWidgetProvider.updateWidgets(this, true, syncState);
			WgfSSoaProvider.updateWidgets(this, true, syncState);
			SyncRefresher.refresh(this);
		} else if ("app.theme.fantastic.waterfall.scene.weather.ACTION_TmIHucmtSNe".equals(action)) {
			// Action sent by the SyncRefresher alarm: only the primary provider is asked to
			// update.
			PrimaryWeatherWidgetProvider.requestUpdate(this);
		} else if ("app.theme.fantastic.waterfall.scene.weather.ACTION_URIlOsSlvjH".equals(action)) {
			// Action from refreshSync: redraw with the cached level and no fetch flag.
			PrimaryWeatherWidgetProvider.refreshWidgets(this, syncState);
			SecondaryWeatherWidgetProvider.refreshWidgets(this, syncState);
			WgfSSoaProvider.refreshWidgets(this, syncState);
		}
		// Runs for every command whatever the action, including the null intent the system
		// delivers when it restarts a sticky service.
		ThemeManager.getInstance(getApplicationContext()).update();
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers the syncs again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseSyncs();
		if (mainSync != null) {
			mainSync.stop();
			mainSync = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}

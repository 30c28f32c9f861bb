package listeners;

import android.os.Binder;

/** What WeatherUpdateService.onBind returns. */
public class SyncBinder extends Binder {
}

/*
 * Refreshes weather syncing whenever a no-argument event fires on the watcher it is registered
 * with.
 */
package app.listeners;

import app.theme.fantastic.waterfall.scene.weather.WeatherUpdateService;

/**
 * Triggers refresh on no-argument event
 */
public class ServiceNoArgListener implements EventWatcher.Listener {
    final WeatherUpdateService service;

    public ServiceNoArgListener(WeatherUpdateService service) {
        this.service = service;
    }

    @Override
    public void onEvent() {
        WeatherUpdateService.refreshSync(service);
    }
}

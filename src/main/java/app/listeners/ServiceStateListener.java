/*
 * Starts or stops the weather syncs as a watched state turns on or off.
 */
package app.listeners;

import app.theme.fantastic.waterfall.scene.weather.WeatherUpdateService;

/**
 * Handles service state changes
 */
public class ServiceStateListener implements StateWatcher.Listener {
    final WeatherUpdateService service;

    public ServiceStateListener(WeatherUpdateService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(boolean active) {
        if (active) {
            // Syncs are started first, then refreshed once, so data updates right away instead of
            // waiting for the first scheduled sync.
            WeatherUpdateService.startSyncs(service);
            WeatherUpdateService.refreshSync(service);
        } else {
            WeatherUpdateService.stopSyncs(service);
        }
    }
}

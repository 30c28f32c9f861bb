/*
 * Refreshes weather syncing whenever an integer value watch fires, ignoring the value.
 */
package app.listeners;

import app.theme.fantastic.waterfall.scene.weather.WeatherUpdateService;

/**
 * Triggers refresh on integer event
 */
public class ServiceIntListener implements ValueWatcher.Listener {
    final WeatherUpdateService service;

    public ServiceIntListener(WeatherUpdateService service) {
        this.service = service;
    }

    @Override
    public void onValueChanged(int value) {
        // Any new value triggers the same refresh; the number itself is not used.
        WeatherUpdateService.refreshSync(service);
    }
}

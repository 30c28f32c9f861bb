/*
 * Receives the outcome of an automatic city lookup. The first city returned is announced by an
 * in-package broadcast and persisted. An empty result or any error shows a no-data or no-network
 * message instead.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.theme.fantastic.waterfall.scene.weather.CityPickerDialog;
import app.theme.weather.R;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Handles automatic city detection result
 */
public class AutomaticCityListener implements WeatherClient.CityEventListener {
    /**
     * Supplies the context used to send the broadcast.
     */
    final CityPickerDialog.Owner owner;
    /**
     * Progress toast, hidden only once a city is found.
     */
    final Toast toast;
    /**
     * Used for messages, the package name and the content resolver.
     */
    final Context context;

    public AutomaticCityListener(CityPickerDialog.Owner owner, Toast toast, Context context) {
        this.owner = owner;
        this.toast = toast;
        this.context = context;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        // A null or empty list counts as no data; the toast stays visible in that case.
        if (cities == null || cities.size() <= 0) {
            CityPickerDialog.Owner.showMessage(context, R.string.weather_no_data);
            return;
        }
        toast.cancel();
        
        // Broadcast the selected city
        Intent intent = new Intent("set_automatic_value")
                .putExtra("value", cities.get(0).getName())
                .setPackage(context.getPackageName());
        // The broadcast is limited to this app's package so only its own receivers get the chosen
        // name.
        owner.getContext().sendBroadcast(intent);
        
        // Save the city info
        CityStore.saveCity(context.getContentResolver(), 
                cities.get(0).getName() + "," + cities.get(0).getId());
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
        CityPickerDialog.Owner.showMessage(context, R.string.weather_no_data);
    }

    @Override
    public void onConnectionError(Throwable e) {
        CityPickerDialog.Owner.showMessage(context, R.string.weather_no_network);
    }
}

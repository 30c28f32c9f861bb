/*
 * Refreshes the city picker's list with each lookup result. Errors leave the current list
 * untouched.
 */
package app.listeners;

import app.theme.fantastic.waterfall.scene.weather.CityPickerDialog;

import com.survivingwithandroid.weather.lib.WeatherClient;
import com.survivingwithandroid.weather.lib.exception.WeatherLibException;
import com.survivingwithandroid.weather.lib.model.City;

import java.util.List;

/**
 * Handles city list updates to adapter
 */
public class CityListAdapterListener implements WeatherClient.CityEventListener {
    final CityPickerDialog dialog;

    public CityListAdapterListener(CityPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCityListRetrieved(List<City> cities) {
        // Clear, add, then notify, so the view redraws once with the full replacement list rather
        // than appending to old results.
        CityPickerDialog.getCityAdapter(dialog).clear();
        CityPickerDialog.getCityAdapter(dialog).addAll(cities);
        CityPickerDialog.getCityAdapter(dialog).notifyDataSetChanged();
    }

    @Override
    public void onWeatherError(WeatherLibException e) {
    }

    @Override
    public void onConnectionError(Throwable e) {
    }
}

/*
 * Turns a tap on a city row into an in-package "set_value" broadcast, then closes the picker.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.theme.fantastic.waterfall.scene.weather.CityPickerDialog;

/**
 * Handles city selection from list
 */
public class CityPickerItemClickListener implements AdapterView.OnItemClickListener {
    final CityPickerDialog dialog;

    public CityPickerItemClickListener(CityPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The value at the tapped row position, not the row id, is what gets broadcast.
        String cityInfo = CityPickerDialog.getCityAdapter(dialog).getValue(position);
        dialog.sendBroadcast(new Intent("set_value").putExtra("value", cityInfo).setPackage(dialog.getPackageName()));
        // The dialog is flagged as having a selection before it finishes.
        CityPickerDialog.setCitySelected(dialog, true);
        dialog.finish();
    }
}

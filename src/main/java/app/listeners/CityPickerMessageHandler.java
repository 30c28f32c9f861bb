/*
 * Runs the city search when a delayed search message arrives, with the query text carried in the
 * message object.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;

import app.theme.fantastic.waterfall.scene.weather.CityPickerDialog;

/**
 * Handles search message for city search
 */
public class CityPickerMessageHandler extends Handler {
    final CityPickerDialog dialog;

    public CityPickerMessageHandler(CityPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only code 0 is handled; the text watcher posts it with a String.
        switch (msg.what) {
            case 0:
                CityPickerDialog.searchCity(dialog, (String) msg.obj);
                break;
        }
    }
}

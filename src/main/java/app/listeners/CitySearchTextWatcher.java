/*
 * Debounces city searches by posting one delayed search message per 500 ms window. The search
 * itself runs in the dialog's handler.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.theme.fantastic.waterfall.scene.weather.CityPickerDialog;

/**
 * TextWatcher for city criteria search
 */
public class CitySearchTextWatcher implements TextWatcher {
    final CityPickerDialog dialog;

    public CitySearchTextWatcher(CityPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While a search is pending, further edits schedule nothing, so the search uses the text
        // captured when it was posted. For example, typing "L" then "Lo" within 500 ms searches
        // "L".
        if (!CityPickerDialog.getSearchHandler(dialog).hasMessages(0)) {
            if (TextUtils.isEmpty(s)) {
                // Empty text clears the list at once; an empty query is still scheduled.
                CityPickerDialog.getCityAdapter(dialog).clear();
            }
            CityPickerDialog.getSearchHandler(dialog).sendMessageDelayed(CityPickerDialog.getSearchHandler(dialog).obtainMessage(0, s.toString()), 500);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}

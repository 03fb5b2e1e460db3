/*
 * Saves the fragment's speed tolerance dialog when OK is pressed. The typed speed divided by the
 * unit factor goes to "da", the percentage to "db", and the spinner choice to "dc". The fragment's
 * tolerance summary is then refreshed.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class SettingsSpeedToleranceConfirmListener implements DialogInterface.OnClickListener {
    final SettingsSpeedToleranceListener owner;
    final EditText absSpeedField;
    final float factor;
    final EditText percentField;
    final Spinner andOrSpinner;

    SettingsSpeedToleranceConfirmListener(SettingsSpeedToleranceListener _owner, EditText _absSpeedField, float _factor, EditText _percentField, Spinner _andOrSpinner) {
        owner = _owner;
        absSpeedField = _absSpeedField;
        factor = _factor;
        percentField = _percentField;
        andOrSpinner = _andOrSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Each value commits separately, so a failed parse resets only its own key. "9" with
            // factor 3.6 stores 2.5.
            owner.fragment.prefs.edit().putFloat("da", Float.valueOf(absSpeedField.getText().toString()) / factor).commit();
        } catch (NumberFormatException ex) {
            owner.fragment.prefs.edit().putFloat("da", 0.0f).commit();
        }

        try {
            // Only whole numbers parse: text like "12.5" or an empty field stores 0.
            owner.fragment.prefs.edit().putInt("db", Integer.valueOf(percentField.getText().toString())).commit();
        } catch (NumberFormatException ex) {
            owner.fragment.prefs.edit().putInt("db", 0).commit();
        }

        owner.fragment.prefs.edit().putBoolean("dc", andOrSpinner.getSelectedItemPosition() == 0).commit();
        owner.fragment.updateToleranceSummary();
    }
}

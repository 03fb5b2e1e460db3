/*
 * Saves the SettingsActivityOld speed tolerance dialog when OK is pressed. The typed absolute
 * speed is divided by the unit factor and stored in "da", the percentage goes to "db", and the
 * spinner choice goes to "dc". The activity's tolerance summary is then refreshed.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class ActivitySpeedToleranceConfirmListener implements android.content.DialogInterface.OnClickListener {
    final SettingsActivitySpeedToleranceListener owner;
    final EditText absSpeedField;
    final float factor;
    final EditText percentField;
    final Spinner andOrSpinner;

    ActivitySpeedToleranceConfirmListener(SettingsActivitySpeedToleranceListener _owner, EditText _absSpeedField, float _factor, EditText _percentField, Spinner _andOrSpinner) {
        owner = _owner;
        absSpeedField = _absSpeedField;
        factor = _factor;
        percentField = _percentField;
        andOrSpinner = _andOrSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Dividing by the factor undoes the display scaling: "9" with factor 3.6 stores 2.5.
            // Empty or non-numeric text stores 0.
            owner.activity.prefs.edit().putFloat("da", Float.valueOf(absSpeedField.getText().toString()) / factor).commit();
        } catch (NumberFormatException ex) {
            owner.activity.prefs.edit().putFloat("da", 0.0f).commit();
        }

        try {
            owner.activity.prefs.edit().putInt("db", Integer.valueOf(percentField.getText().toString())).commit();
        } catch (NumberFormatException ex) {
            owner.activity.prefs.edit().putInt("db", 0).commit();
        }

        // Position 0 maps to true, the same position the dialog preselects for true.
        owner.activity.prefs.edit().putBoolean("dc", andOrSpinner.getSelectedItemPosition() == 0).commit();
        owner.activity.updateToleranceSummary();
    }
}

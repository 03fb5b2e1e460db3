/*
 * Opens the speed tolerance dialog for SettingsActivityOld. It inflates the dialog layout, labels
 * the speed unit from the factor in "u", and fills the fields from "da", "db" and "dc". The
 * alert's OK button hands the same views and factor to ActivitySpeedToleranceConfirmListener;
 * Cancel closes it without saving.
 */
package app.vector.indicators;

import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

class SettingsActivitySpeedToleranceListener implements Preference.OnPreferenceClickListener {
    final SettingsActivityOld activity;

    SettingsActivitySpeedToleranceListener(SettingsActivityOld _activity) {
        activity = _activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.dialog_speed_limit_tolerance, null);
        TextView unitTextView = (TextView) layout.findViewById(R.id.textViewUm);
        EditText absSpeedEditText = (EditText) layout.findViewById(R.id.editTextAbsSpeed);
        EditText percentEditText = (EditText) layout.findViewById(R.id.editTextPercent);
        Spinner andOrSpinner = (Spinner) layout.findViewById(R.id.spinnerAndOr);
        // Defaults to 3.6 when "u" is unset. The confirm listener divides the typed speed by this
        // same value.
        float factor = activity.prefs.getFloat("u", 3.6f);

        // Exact float matches pick the unit label; any other factor falls through to the kn label.
        if (factor == 1)
            unitTextView.setText(R.string.mps);
        else if (factor == 3.6f)
            unitTextView.setText(R.string.kmh);
        else if (factor == 2.236936f)
            unitTextView.setText(R.string.mph);
        else
            unitTextView.setText(R.string.kn);

        // Shows the stored value times the factor, rounded to a whole number: 2.5 with 3.6 shows
        // "9".
        absSpeedEditText.setText(String.format("%.0f", activity.prefs.getFloat("da", 0) * factor));
        percentEditText.setText(String.valueOf(activity.prefs.getInt("db", 0)));
        // True selects position 0, which the confirm listener maps back to true.
        andOrSpinner.setSelection(activity.prefs.getBoolean("dc", true) ? 0 : 1);

        new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle(R.string.tolerance_preference_title)
                .setView(layout)
                .setPositiveButton(R.string.ok, new ActivitySpeedToleranceConfirmListener(this, absSpeedEditText, factor, percentEditText, andOrSpinner))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();

        return (true);
    }
}

/*
 * Opens the speed tolerance dialog from the settings fragment, built on the fragment's activity.
 * It labels the speed unit from the factor in "u" and fills the fields from "da", "db" and "dc".
 * The alert's OK button passes the views and factor to SettingsSpeedToleranceConfirmListener;
 * Cancel closes it without saving.
 */
package app.vector.indicators;

import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

class SettingsSpeedToleranceListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    SettingsSpeedToleranceListener(SettingsFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LinearLayout layout = (LinearLayout) View.inflate(fragment.getActivity(), R.layout.dialog_speed_limit_tolerance, null);
        TextView unitTextView = (TextView) layout.findViewById(R.id.textViewUm);
        EditText absSpeedEditText = (EditText) layout.findViewById(R.id.editTextAbsSpeed);
        EditText percentEditText = (EditText) layout.findViewById(R.id.editTextPercent);
        Spinner andOrSpinner = (Spinner) layout.findViewById(R.id.spinnerAndOr);
        // Defaults to 3.6 unless "u" is set. The confirm listener divides by this same value, so
        // display and save are inverse.
        float factor = fragment.prefs.getFloat("u", 3.6f);

        // Exact float equality chooses the unit label; unmatched factors get the kn label.
        if (factor == 1)
            unitTextView.setText(R.string.mps);
        else if (factor == 3.6f)
            unitTextView.setText(R.string.kmh);
        else if (factor == 2.236936f)
            unitTextView.setText(R.string.mph);
        else
            unitTextView.setText(R.string.kn);

        absSpeedEditText.setText(String.format("%.0f", fragment.prefs.getFloat("da", 0) * factor));
        percentEditText.setText(String.valueOf(fragment.prefs.getInt("db", 0)));
        // True selects position 0, the same position the confirm listener maps back to true.
        andOrSpinner.setSelection(fragment.prefs.getBoolean("dc", true) ? 0 : 1);

        new android.support.v7.app.AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.tolerance_preference_title)
                .setView(layout)
                .setPositiveButton(R.string.ok, new SettingsSpeedToleranceConfirmListener(this, absSpeedEditText, factor, percentEditText, andOrSpinner))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();

        return (true);
    }
}

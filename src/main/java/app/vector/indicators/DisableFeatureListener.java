/*
 * When the dialog button is pressed, turns off the "m" setting and unchecks the matching checkbox
 * preference, so the screen shows the stored value.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;

class DisableFeatureListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final SharedPreferences prefs;

    DisableFeatureListener(SettingsFragment _fragment, SharedPreferences _prefs) {
        fragment = _fragment;
        prefs = _prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefs.edit().putBoolean("m", false).commit();
        ((CheckBoxPreference) fragment.getPreferenceScreen().findPreference("m")).setChecked(false);
    }
}

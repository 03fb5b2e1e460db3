/*
 * Opens PackageListActivity from SettingsActivityOld, using the application context, when its
 * preference is clicked. Returning false leaves the click to the preference's default handling.
 */
package app.vector.indicators;

import android.content.Intent;
import android.preference.Preference;

class OpenPackageListPrefListener implements Preference.OnPreferenceClickListener {
    final SettingsActivityOld activity;

    OpenPackageListPrefListener(SettingsActivityOld _activity) {
        activity = _activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(activity.getApplicationContext(), PackageListActivity.class);
        activity.startActivity(intent);

        return (false);
    }
}

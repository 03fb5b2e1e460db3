/*
 * Opens PackageListActivity from the settings fragment when its preference is clicked. Returning
 * false reports the click as unhandled, leaving the preference's default handling in place.
 */
package app.vector.indicators;

import android.content.Intent;
import android.preference.Preference;

class OpenPackageListFragmentListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    OpenPackageListFragmentListener(SettingsFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(fragment.getActivity(), PackageListActivity.class);
        fragment.startActivity(intent);

        return (false);
    }
}

/*
 * Clears "bp" when the caution dialog's button is pressed, so LoadPackagesTask stops showing that
 * dialog on later loads.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class PackageListDialogListener implements DialogInterface.OnClickListener {
    final PackageListActivity activity;

    PackageListDialogListener(PackageListActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.preferencesEditor.putBoolean("bp", false).commit();
    }
}

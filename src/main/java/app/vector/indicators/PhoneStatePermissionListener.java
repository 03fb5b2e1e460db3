/*
 * Asks the settings fragment for phone state access with request code 2, so the result reaches the
 * fragment's own permission callback.
 */
package app.vector.indicators;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;

class PhoneStatePermissionListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    PhoneStatePermissionListener(SettingsFragment _fragment) {
        fragment = _fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
    }
}

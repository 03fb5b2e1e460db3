/*
 * Dialog button handler that opens the system location settings screen from the service held by
 * the given location listener.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {

    final ServiceLocationListener listener;

    LocationSettingsClickListener(ServiceLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an activity through the service rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.service.startActivity(intent);
    }
}

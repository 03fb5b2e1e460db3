/*
 * Handles the service's menu dialog by item position. Position 0 toggles night mode, 1 opens
 * MainActivity, 2 toggles indicator visibility, 3 toggles the lock and 4 stops the service. The
 * night mode and lock toggles are saved under "b" and "dd", and then the foreground notification
 * is rebuilt so it shows the new state. Positions outside 0 to 4 do nothing.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.content.Intent;

class ServiceMenuClickListener implements DialogInterface.OnClickListener {
    final IndicatorService service;

    ServiceMenuClickListener(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                service.nightMode = !service.nightMode;
                service.prefsEditor.putBoolean("b", service.nightMode).commit();
                // Only enabled indicators are refreshed, so each one redraws in the new mode.
                if (service.speedEnabled) {
                    service.refreshSpeedIndicator();
                }
                if (service.altitudeEnabled) {
                    service.refreshAltitudeIndicator();
                }
                if (service.directionEnabled) {
                    service.refreshDirectionIndicator();
                }
                if (service.coordinatesEnabled) {
                    service.refreshCoordinatesIndicator();
                }
                if (service.speedLimitEnabled) {
                    service.refreshSpeedLimitIndicator();
                }
                service.startForeground(1, service.buildNotification());
                break;

            case 1:
                Intent intent = new Intent(service, MainActivity.class);
                // NEW_TASK is needed because the activity is started from a service context, which
                // has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                service.startActivity(intent);
                break;

            case 2:
                // Hides only if neither flag was set, otherwise shows. Both flags end equal; for
                // example, hiddenByUser false and hiddenByActivation true gives false.
                service.hiddenByUser = !(service.hiddenByUser || service.hiddenByActivation);
                service.hiddenByActivation = service.hiddenByUser;
                // This call passes 0, while ServicePhoneStateListener passes 1 for calls;
                // setIndicatorsHidden decides what each value means.
                service.setIndicatorsHidden(service.hiddenByUser, 0);
                break;

            case 3:
                service.locked = !service.locked;
                service.prefsEditor.putBoolean("dd", service.locked).commit();
                service.startForeground(1, service.buildNotification());
                break;

            case 4:
                service.stopSelf();
                break;
        }
    }

}

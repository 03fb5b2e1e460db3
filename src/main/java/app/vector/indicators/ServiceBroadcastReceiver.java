/*
 * Handles the service's system broadcasts by action. A configuration change sends the current
 * orientation to each indicator that exists. A phone state change registers a call state listener
 * when "m" is set. Screen off stops GPS updates and screen on restarts them, in both cases only
 * when "br" is set. On API 23 and up, either screen event without fine location permission asks
 * for that permission and returns. Each action is tested on its own, so an intent that matches
 * none does nothing.
 */
package app.vector.indicators;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class ServiceBroadcastReceiver extends BroadcastReceiver {
    final IndicatorService service;
    PhoneStateListener phoneStateListener;

    ServiceBroadcastReceiver(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Orientation comes from the service's resources rather than the intent; portrait is false
        // for landscape and also for an undefined orientation.
        if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            boolean portrait =
                    service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            if (service.speedIndicator != null) {
                service.speedIndicator.setOrientation(portrait);
            }
            if (service.speedLimitIndicator != null) {
                service.speedLimitIndicator.setOrientation(portrait);
            }
            if (service.altitudeIndicator != null) {
                service.altitudeIndicator.setOrientation(portrait);
            }
            if (service.directionIndicator != null) {
                service.directionIndicator.setOrientation(portrait);
            }
            if (service.coordinatesIndicator != null) {
                service.coordinatesIndicator.setOrientation(portrait);
            }
        }

        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            if (service.prefs.getBoolean("m", false)) {
                // On API 23 and up without READ_PHONE_STATE, "m" is switched off and committed, so
                // later phone broadcasts skip this branch until "m" is set again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        service.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    service.prefsEditor.putBoolean("m", false).commit();
                    return;
                }

                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // One listener serves every phone state broadcast; listening again only renews it.
                if (phoneStateListener == null) phoneStateListener = new ServicePhoneStateListener(this);

                // Only call state events are requested, and they reach
                // ServicePhoneStateListener.onCallStateChanged.
                int events = PhoneStateListener.LISTEN_CALL_STATE;
                telephonyManager.listen(phoneStateListener, events);
            }
        }

        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    service.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                service.requestLocationPermission();
                return;
            }

            // GPS updates are removed only when "br" is set, which mirrors the screen-on branch
            // that requests them again under the same preference.
            if (service.prefs.getBoolean("br", false) && service.locationManager != null) {
                service.locationManager.removeUpdates(service.gpsLocationListener);
            }
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    service.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                service.requestLocationPermission();
                return;
            }

            // GPS resumes with 0 ms and 0 m minimums only if "br" is set and an indicator that
            // needs GPS is enabled. Unlike screen off, locationManager is not null-checked here.
            if (service.prefs.getBoolean("br", false) &&
                    (service.speedEnabled || service.altitudeEnabled || service.coordinatesEnabled || service.speedLimitEnabled
                            || (service.directionEnabled && service.directionSource != 1))) {
                service.locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0, service.gpsLocationListener);
            }
        }
    }
}

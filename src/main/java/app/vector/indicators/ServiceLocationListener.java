package app.vector.indicators;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import app.vector.indicators.utils.GeoMath;

class ServiceLocationListener implements LocationListener {
    android.support.v7.app.AlertDialog gpsDialog;
    final IndicatorService service;

    ServiceLocationListener(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix cancels modeRefreshTask and re-posts it 10 s later at the end. It therefore
        // runs only after 10 s with no fix.
        service.hasRecentFix = true;
        service.handler.removeCallbacks(service.modeRefreshTask);
        // The first fix is copied as the bearing origin. The origin then moves only after more
        // than 2 m of travel.
        if (service.lastLocation == null) {
            service.lastLocation = new Location(location);
        }

        // For the first fix after a network request, everything is refreshed once and the network
        // listener is dropped, as ServiceNetworkListener does.
        if (service.networkLocationPending) {
            service.scheduleDayNightMode();
            service.refreshAllIndicators();
            service.startForeground(1, service.buildNotification());
            service.networkLocationPending = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    service.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                service.requestLocationPermission();
                return;
            }

            service.locationManager.removeUpdates(service.networkLocationListener);
        }

        if (service.speedEnabled) {
            // The speed indicator receives the speed. Its second value is speedLimit once
            // activated, otherwise 1000.
            service.speed = location.getSpeed();
            service.speedIndicator.updateSpeed(service.speed, service.activated ? service.speedLimit : 1000);
        }
        if (service.altitudeEnabled) {
            // Altitude is relative to the geoid height at this position.
            service.altitudeIndicator.setAltitude(location.getAltitude()
                    - service.elevationProvider.getGeoidHeight(location.getLatitude(), location.getLongitude()));
        }


        // Unless directionSource is 1 and after a move of more than 2 m, the compass shows the
        // bearing from the origin, and this fix becomes the new origin.
        if ((service.directionEnabled) && (service.directionSource != 1)
                && (service.lastLocation.distanceTo(location) > 2)) {
            service.useSensorHeading = false;
            if (service.directionIndicator != null) {
                service.directionIndicator
                        .setLabel(service.directionFromAzimuth(service.lastLocation.bearingTo(location)));
            }
            service.lastLocation = location;
        } else if (service.directionEnabled && service.directionSource == 2) {
            service.useSensorHeading = true;
            service.updateCompassDirection();
        } else if (service.directionEnabled && service.directionSource == 0) {
            if (service.directionIndicator != null) {
                service.directionIndicator.setLabel(" - ");
            }
        }

        // Coordinates are stored whenever the coordinates, activated or speed limit paths need them.
        // Longitude is normalized first.
        if (service.coordinatesEnabled || service.activated || service.speedLimitEnabled) {
            service.longitude = GeoMath.normalizeLongitude(location.getLongitude());
            service.latitude = location.getLatitude();
            if (service.coordinatesIndicator != null) {
                service.coordinatesIndicator.setCoordinates(service.latitude, service.longitude);
            }
        }

        if (service.activated || service.speedLimitEnabled) {
            // This uses the same throttle as the HUD: the "cn" seconds (default 5) since
            // lastLookupTime, no running task, and more than 20 from the last queried point.
            if (System.currentTimeMillis() > service.lastLookupTime +
                    Integer.valueOf(service.prefs.getString("cn", "5")) * 1000
                    && !service.lookupRunning
                    && GeoMath.distance(location.getLatitude(), GeoMath.normalizeLongitude(location.getLongitude()),
                    service.lastLatitude, service.lastLongitude) > 20) {

                // useOverpass selects which task looks up the limit. Both receive the normalized
                // position.
                if (service.useOverpass) {
                    new OsmSpeedLimitTask(service).execute(new Double[]{service.latitude, service.longitude});
                } else {
                    new HereSpeedLimitTask(service).execute(new Double[]{service.latitude, service.longitude});
                }
            }
        }

        service.handler.postDelayed(service.modeRefreshTask, 10000);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Shown at most once until locationRequested is reset, and only while "g" (default true)
        // is set.
        if (!service.locationRequested && service.prefs.getBoolean("g", true)) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(service.getApplicationContext(),
                    R.style.AppCompatDialogTheme);

            builder.setTitle(service.getString(R.string.gps_disabled_title))
                    .setMessage(service.getString(R.string.gps_disabled_text))
                    .setPositiveButton(R.string.ok, new LocationSettingsClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .setNeutralButton(service.getString(R.string.never_ask_again), new ClearFlagClickListener(this));
            gpsDialog = builder.create();
            // The builder is given the application context, so the window is typed as a system
            // alert. That type requires the overlay permission.
            gpsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            gpsDialog.show();

            service.locationRequested = true;
            service.useSensorHeading = true;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Enabling any provider closes the dialog if one was ever shown.
        if (gpsDialog != null) {
            gpsDialog.dismiss();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}

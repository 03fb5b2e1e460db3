/*
 * LocationListener for the network provider in IndicatorService. Each update schedules day/night
 * mode, refreshes all indicators and posts a new foreground notification under ID 1. It then
 * clears networkLocationPending and unregisters service.networkLocationListener, unless fine
 * location permission is missing on M and later. The provider and status callbacks do nothing.
 */
package app.vector.indicators;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;

/**
 * A network fix refreshes everything, rebuilds the notification, then stops the network listener.
 */
class ServiceNetworkListener implements LocationListener {
    final IndicatorService service;

    ServiceNetworkListener(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        service.scheduleDayNightMode();
        service.refreshAllIndicators();
        // Reusing ID 1 replaces the current foreground notification instead of adding another.
        service.startForeground(1, service.buildNotification());

        // The flag is cleared before the permission check. This keeps ServiceLocationListener from
        // repeating the refresh even if the listener cannot be removed.
        service.networkLocationPending = false;
        // On M and later without fine location, permission is requested and the network listener
        // stays registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                service.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            service.requestLocationPermission();
            return;
        }

        // This removes whatever service.networkLocationListener holds; this listener stops
        // receiving updates only if that field refers to it.
        service.locationManager.removeUpdates(service.networkLocationListener);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}

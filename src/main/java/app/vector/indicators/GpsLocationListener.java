/*
 * Feeds GPS fixes and provider changes into the status screen. Each fix sets icon state 2, writes
 * the readouts, and restarts a 10-second reset timer, so the reset runnable fires only once fixes
 * stop. A road lookup starts only when more than 10 s have passed since the last lookup, none is
 * running, and the position has moved more than 20 from the last looked-up point.
 */
package app.vector.indicators;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import app.vector.indicators.utils.GeoMath;

class GpsLocationListener implements LocationListener {

   final GpsStatusActivity activity;

   GpsLocationListener(GpsStatusActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onLocationChanged(Location location) {
      activity.setIcon((byte) 2);
      activity.handler.removeCallbacks(activity.resetRunnable);
      activity.setLatitude(location.getLatitude());
      activity.setLongitude(GeoMath.normalizeLongitude(location.getLongitude()));
      // Altitude is shown relative to the geoid: the geoid height at the fix is subtracted from
      // the reported altitude.
      activity.setAltitude(location.getAltitude() - activity.elevationProvider.getGeoidHeight(location.getLatitude(), location.getLongitude()));
      activity.setSpeed(location.getSpeed());
      activity.setAccuracy(location.getAccuracy());

      // lastLookupTime and fetchInProgress are maintained by RoadInfoTask, so this check also
      // keeps lookups from overlapping.
      if (System.currentTimeMillis() > activity.lastLookupTime + 10000L && !activity.fetchInProgress
            && GeoMath.distance(location.getLatitude(),
            GeoMath.normalizeLongitude(location.getLongitude()), activity.lastLatitude, activity.lastLongitude) > 20) {
         RoadInfoTask rit = new RoadInfoTask(activity);
         rit.execute(location.getLatitude(), GeoMath.normalizeLongitude(location.getLongitude()));
      }
      // Removing and then re-posting means only the latest fix's timer is pending.
      activity.handler.postDelayed(activity.resetRunnable, 10000L);

   }

   @Override
   public void onProviderDisabled(String provider) {
      Log.d("GpsStatusActivity", "provider disabled");
      // The reset timer is cancelled so it cannot set icon state 1 over the disabled state 0.
      activity.handler.removeCallbacks(activity.resetRunnable);
      activity.latitudeView.setText("-");
      activity.longitudeView.setText("-");
      activity.altitudeView.setText("-");
      activity.speedView.setText("-");
      activity.gpsAccuracyView.setText("-");
      activity.speedLimitView.setText("-");
      activity.setIcon((byte) 0);
   }

   @Override
   public void onProviderEnabled(String provider) {
      Log.d("GpsStatusActivity", "provider enabled");
      activity.setIcon((byte) 1);
   }

   @Override
   public void onStatusChanged(String provider, int status, Bundle extras) {
      Log.d("GpsStatusActivity", "status: " + status);
   }
}

package app.vector.indicators;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import java.util.Iterator;

/**
 * Draws one bar per satellite in reported order. Bars beyond the satellite count are blanked, and
 * extra satellites are dropped.
 */
class GpsSatelliteListener implements GpsStatus.Listener {

   final GpsStatusActivity activity;

   GpsSatelliteListener(GpsStatusActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onGpsStatusChanged(int event) {
      if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
         GpsStatus gpsStatus = activity.locationManager.getGpsStatus(null);
         Iterator<GpsSatellite> satellites = gpsStatus.getSatellites().iterator();

         ViewGroup.LayoutParams params;

         for (int i = 0; i < activity.satelliteBars.length; i++) {
            if (satellites.hasNext()) {
               GpsSatellite satellite = satellites.next();
               // Colour priority: used in fix is green, no signal is grey, almanac and ephemeris
               // both held is orange, otherwise red.
               if (satellite.usedInFix()) {
                  activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayGreen));
               } else if (satellite.getSnr() == 0) {
                  activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayGrey));
               } else {
                  if (satellite.hasAlmanac() && satellite.hasEphemeris())
                     activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayOrange));
                  else
                     activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayRed));
               }
               params = activity.satelliteBars[i].getLayoutParams();
               // Bar height grows with signal strength. An SNR of 30 gives 1.5 + 15 = 16.5 dp.
               params.height = activity.dpToPx(1.5f + satellite.getSnr() / 2);
               activity.satelliteBars[i].setLayoutParams(params);
               if (activity.isPrnHidden())
                  activity.satellitePrnLabels[i].setText("");
               else
                  activity.satellitePrnLabels[i].setText(String.valueOf(satellite.getPrn()));
            } else {
               activity.satelliteBars[i].setBackgroundColor(0);
               activity.satellitePrnLabels[i].setText("");
            }
         }

      } else if (event == GpsStatus.GPS_EVENT_STOPPED) {
         // When GPS stops, every bar and label is cleared.
         for (int i = 0; i < activity.satelliteBars.length; i++) {
            activity.satelliteBars[i].setBackgroundColor(0);
            activity.satellitePrnLabels[i].setText("");
         }
      }
   }
}

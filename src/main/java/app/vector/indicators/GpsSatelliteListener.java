/*
 * Draws one bar per satellite from GNSS status updates, colouring each bar by its state and sizing
 * it by signal strength. Bars past the reported satellite count are cleared, and satellites beyond
 * the number of bars are not shown. When the status stops, every bar and label is cleared.
 */
package app.vector.indicators;

import android.location.GnssStatus;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

class GpsSatelliteListener extends GnssStatus.Callback {

   final GpsStatusActivity activity;

   GpsSatelliteListener(GpsStatusActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSatelliteStatusChanged(GnssStatus gpsStatus) {
         ViewGroup.LayoutParams params;

         for (int i = 0; i < activity.satelliteBars.length; i++) {
            if (i < gpsStatus.getSatelliteCount()) {
               // Colour priority: used in the fix is green, zero signal is grey, otherwise orange
               // when both almanac and ephemeris are present and red when either is missing.
               if (gpsStatus.usedInFix(i)) {
                  activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayGreen));
               } else if (gpsStatus.getCn0DbHz(i) == 0) {
                  activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayGrey));
               } else {
                  if (gpsStatus.hasAlmanacData(i) && gpsStatus.hasEphemerisData(i))
                     activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayOrange));
                  else
                     activity.satelliteBars[i].setBackgroundColor(ContextCompat.getColor(activity, R.color.dayRed));
               }
               params = activity.satelliteBars[i].getLayoutParams();
               // Height is 1.5 dp plus half the C/N0 in dB-Hz: 30 dB-Hz gives 16.5 dp.
               params.height = activity.dpToPx(1.5f + gpsStatus.getCn0DbHz(i) / 2);
               activity.satelliteBars[i].setLayoutParams(params);
               if (activity.isSmallScreen())
                  activity.satellitePrnLabels[i].setText("");
               else
                  activity.satellitePrnLabels[i].setText(String.valueOf(gpsStatus.getSvid(i)));
            } else {
               // Colour 0 is fully transparent, which hides the unused bar.
               activity.satelliteBars[i].setBackgroundColor(0);
               activity.satellitePrnLabels[i].setText("");
            }
         }
   }

   @Override
   public void onStopped() {
         for (int i = 0; i < activity.satelliteBars.length; i++) {
            activity.satelliteBars[i].setBackgroundColor(0);
            activity.satellitePrnLabels[i].setText("");
         }
   }
}

/*
 * Clears every GPS readout, including road info, to "-" and sets icon state 1; GpsLocationListener
 * re-posts it 10 s after each fix, so it runs only when fixes stop.
 */
package app.vector.indicators;

class GpsResetRunnable implements Runnable {

   final GpsStatusActivity activity;

   GpsResetRunnable(GpsStatusActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      activity.latitudeView.setText("-");
      activity.longitudeView.setText("-");
      activity.altitudeView.setText("-");
      activity.speedView.setText("-");
      activity.gpsAccuracyView.setText("-");
      activity.speedLimitView.setText("-");
      activity.roadInfoText.setText("-");
      activity.setIcon((byte) 1);
   }
}

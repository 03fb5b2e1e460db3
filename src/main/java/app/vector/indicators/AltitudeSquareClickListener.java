/*
 * Handles a tap on the square option, the reverse of AltitudeCircleClickListener. When "ag" is
 * true, it highlights the square preview, grays the circle, commits "ag" as false and reloads the
 * altitude indicator if the service runs.
 */
package app.vector.indicators;

import android.view.View;

class AltitudeSquareClickListener implements View.OnClickListener {
    final AltitudeFragment owner;
    /**
     * The square preview, given its primary shape here.
     */
    final View primaryView;
    final View grayView;

    AltitudeSquareClickListener(AltitudeFragment _owner, View _primaryView, View _grayView) {
        owner = _owner;
        primaryView = _primaryView;
        grayView = _grayView;
    }

    @Override
    public void onClick(View view) {
        // Acts only while "ag" is true; once cleared, further clicks change nothing until
        // something sets it again.
        if (owner.prefs.getBoolean("ag", false)) {
            primaryView.setBackgroundResource(R.drawable.rectangle_shape_primary);
            grayView.setBackgroundResource(R.drawable.circle_shape_gray);

            owner.prefsEditor.putBoolean("ag", false).commit();

            // Reload only a running service.
            if (owner.isServiceRunning())
                IndicatorService.getInstance().reloadAltitudeIndicator();
        }
    }
}

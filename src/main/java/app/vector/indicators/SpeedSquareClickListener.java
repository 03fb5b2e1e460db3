/*
 * Handles a click on the square shape selector of the speed indicator. When "t" is true, it
 * highlights the square, grays the circle, stores false and reloads a running speed indicator. A
 * missing "t" reads as false, meaning square.
 */
package app.vector.indicators;

import android.view.View;

class SpeedSquareClickListener implements View.OnClickListener {
    final SpeedFragment fragment;
    final View squareSelector;
    final View circleSelector;

    SpeedSquareClickListener(SpeedFragment fragment, View squareSelector, View circleSelector) {
        this.fragment = fragment;
        this.squareSelector = squareSelector;
        this.circleSelector = circleSelector;
    }

    @Override
    public void onClick(View v) {
        // Acts only when the round shape is stored, so clicking the square that is already
        // selected neither commits nor reloads. The backgrounds change first, then the flag is
        // committed.
        if (fragment.prefs.getBoolean("t", false)) {
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_primary);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_gray);

            // false in "t" stands for square, the opposite of the true that
            // SpeedCircleClickListener writes. The drawables above must agree with it.
            fragment.prefsEditor.putBoolean("t", false).commit();

            if (fragment.isServiceRunning()) {
                IndicatorService.getInstance().reloadSpeedIndicator();
            }
        }
    }
}

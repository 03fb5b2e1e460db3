/*
 * Handles a click on the circle shape selector of the speed limit indicator. Unless default
 * appearance is on or the circle is already stored, it highlights the circle, grays the square,
 * stores true in "bx" and reloads a running speed limit indicator.
 */
package app.vector.indicators;

import android.view.View;

class SpeedLimitCircleClickListener implements View.OnClickListener {
    /**
     * The fragment's defaultAppearance boolean is read on every click, so later changes to it
     * apply without rebuilding this listener.
     */
    final SpeedLimitFragment self;
    final View squareSelector;
    final View circleSelector;

    SpeedLimitCircleClickListener(SpeedLimitFragment self, View squareSelector, View circleSelector) {
        this.self = self;
        this.squareSelector = squareSelector;
        this.circleSelector = circleSelector;
    }

    @Override
    public void onClick(View v) {
        // Nothing to do if the circle is already selected ("bx" true) or default appearance is on.
        if (self.prefs.getBoolean("bx", true) || self.defaultAppearance) {
            // With no "bx" stored, the default true applies, so on a fresh install this click
            // returns here.
            return;
        }
        squareSelector.setBackgroundResource(R.drawable.rectangle_shape_gray);
        circleSelector.setBackgroundResource(R.drawable.circle_shape_primary);
        // true in "bx" means circle. The drawables above must agree with this value.
        self.prefsEditor.putBoolean("bx", true).commit();
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedLimitIndicator();
        }
    }
}

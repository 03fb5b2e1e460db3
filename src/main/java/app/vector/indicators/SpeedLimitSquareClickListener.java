/*
 * Handles a click on the square shape selector of the speed limit indicator. Unless default
 * appearance is on or the square is already stored, it highlights the square, grays the circle,
 * stores false in "bx" and reloads a running speed limit indicator.
 */
package app.vector.indicators;

import android.view.View;

class SpeedLimitSquareClickListener implements View.OnClickListener {
    final SpeedLimitFragment self;
    final View squareSelector;
    final View circleSelector;

    SpeedLimitSquareClickListener(SpeedLimitFragment self, View squareSelector, View circleSelector) {
        this.self = self;
        this.squareSelector = squareSelector;
        this.circleSelector = circleSelector;
    }

    @Override
    public void onClick(View v) {
        // Nothing to do if the square is already selected ("bx" false) or default appearance is
        // on.
        if (!self.prefs.getBoolean("bx", true) || self.defaultAppearance) {
            // A missing "bx" reads as true, so the first square click on a fresh install passes
            // this check.
            return;
        }
        squareSelector.setBackgroundResource(R.drawable.rectangle_shape_primary);
        circleSelector.setBackgroundResource(R.drawable.circle_shape_gray);
        // false in "bx" means square. The drawables above must agree with this value.
        self.prefsEditor.putBoolean("bx", false).commit();
        // The commit has already finished, so the stored shape is in place before the reload is
        // asked for.
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedLimitIndicator();
        }
    }
}

/*
 * Handles a click on the circle shape selector of the speed indicator. It repaints both selectors
 * so the circle looks picked, stores true in "t" and asks a running IndicatorService to reload the
 * speed indicator. SpeedSquareClickListener does the reverse with the same two views.
 */
package app.vector.indicators;

import android.view.View;

class SpeedCircleClickListener implements View.OnClickListener {
    final SpeedFragment fragment;
    final View squareSelector;
    /**
     * Both selectors are repainted on each change, so one shows as picked and the other as gray.
     */
    final View circleSelector;

    SpeedCircleClickListener(SpeedFragment fragment, View squareSelector, View circleSelector) {
        this.fragment = fragment;
        this.squareSelector = squareSelector;
        this.circleSelector = circleSelector;
    }

    @Override
    public void onClick(View v) {
        // Acts only when the square shape is stored, so clicking the circle that is already
        // selected does nothing. Otherwise it highlights the circle, commits "t" as true and
        // reloads a running indicator.
        if (!fragment.prefs.getBoolean("t", false)) {
            // With no "t" stored, the default false applies, so the first circle click on a fresh
            // install takes this branch.
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_gray);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_primary);

            // commit writes synchronously, so the new shape is stored before the reload below is
            // requested.
            fragment.prefsEditor.putBoolean("t", true).commit();

            if (fragment.isServiceRunning()) {
                IndicatorService.getInstance().reloadSpeedIndicator();
            }
        }
    }
}

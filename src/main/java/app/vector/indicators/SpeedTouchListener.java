/*
 * Lets the user drag the speed overlay and hide it with a tap. A press records its time and, when
 * the indicator is not locked, the window position and raw touch point. Each move sets the
 * position from those anchors and clamps it, and the release saves it for the current orientation.
 * A short press also sets the tap-hide flag. Locking stops moving and saving but not tap hiding.
 */
package app.vector.indicators;

import android.view.MotionEvent;
import android.view.View;

class SpeedTouchListener implements View.OnTouchListener {

    final SpeedIndicator indicator;
    /**
     * Window position at the press; moves are applied as offsets from it.
     */
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;

    private long downTime;

    SpeedTouchListener(SpeedIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                if (!indicator.locked) {
                    startX = indicator.layoutParams.x;
                    startY = indicator.layoutParams.y;
                    touchX = event.getRawX();               //Distance from side of screen
                    touchY = event.getRawY();               //Distance from top of screen
                }
                // Returning true for the press keeps the rest of the gesture coming to this
                // listener.
                return true;
            case MotionEvent.ACTION_UP:
                if (!indicator.locked) {
                    if (indicator.portrait) {
                        indicator.prefsEditor.putInt("aa", indicator.layoutParams.x).commit();
                        indicator.prefsEditor.putInt("ab", indicator.layoutParams.y).commit();
                    } else {
                        indicator.prefsEditor.putInt("ac", indicator.layoutParams.x).commit();
                        indicator.prefsEditor.putInt("ad", indicator.layoutParams.y).commit();
                    }
                }
                // A release within clickThresholdMs of the press counts as a tap even after a
                // drag, and starts the timed hide through flag 5.
                if (System.currentTimeMillis() < (downTime + indicator.clickThresholdMs)) {
                    indicator.setFlag(true, 5);
                }
                return  true;
            case MotionEvent.ACTION_MOVE:
                if (!indicator.locked) {
                    // For example start x 100, press at raw x 300 and move to raw x 340 give x
                    // 140.
                    indicator.layoutParams.x = startX + (int) (event.getRawX() - touchX);
                    indicator.layoutParams.y = startY + (int) (event.getRawY() - touchY);
                    indicator.clampPosition();
                }
        }
        return false;
    }
}

/*
 * Lets the user drag an AltitudeIndicator and tap it. Down records the time and, when unlocked,
 * the starting window and finger positions. Move offsets the window by the finger's travel and
 * clamps it. Up saves the position for the current orientation when unlocked, and sets flag 5 if
 * the finger lifts within clickThresholdMs.
 */
package app.vector.indicators;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    private int startParamX, startParamY;
    private float touchStartX, touchStartY;
    private long touchDownTime;
    final AltitudeIndicator indicator;
    DragTouchListener(AltitudeIndicator indicator) {
        this.indicator = indicator;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                if(!indicator.locked) {
                    startParamX = indicator.layoutParams.x;
                    startParamY = indicator.layoutParams.y;
                    touchStartX = event.getRawX();
                    touchStartY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if(!indicator.locked) {
                    if(indicator.portrait) {
                        indicator.prefsEditor.putInt("an", indicator.layoutParams.x).commit();
                        indicator.prefsEditor.putInt("ao", indicator.layoutParams.y).commit();
                    } else {
                        indicator.prefsEditor.putInt("ap", indicator.layoutParams.x).commit();
                        indicator.prefsEditor.putInt("aq", indicator.layoutParams.y).commit();
                    }
                }

                // With the 200 ms threshold, a release 150 ms after down counts as a tap, even if
                // the finger moved.
                if(System.currentTimeMillis() < touchDownTime + indicator.clickThresholdMs) {
                    indicator.setFlag(true, 5);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if(!indicator.locked) {
                    // Example: with the window at x 100 and the finger moving from raw x 300 to
                    // 340, x becomes 140 before clamping.
                    indicator.layoutParams.x = startParamX + (int) (event.getRawX() - touchStartX);
                    indicator.layoutParams.y = startParamY + (int) (event.getRawY() - touchStartY);
                    indicator.clampPosition();
                }
                return true;
        }
        return false;
    }

}

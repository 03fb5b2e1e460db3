/*
 * Lets the user drag and tap the coordinates overlay. A press records the window position and the
 * finger's raw screen point, each move shifts the window by the finger's travel, and release saves
 * the position under portrait or landscape keys. While the owner is locked, these steps are
 * skipped. A release sooner than the owner's click threshold counts as a tap and becomes flag 5.
 */
package app.vector.indicators;

import android.view.MotionEvent;
import android.view.View;

class CoordinatesDragListener implements View.OnTouchListener {

    final CoordinatesIndicator owner;
    private int startX;
    private int startY;
    private float touchX;
    private float touchY;
    private long downTime;

    CoordinatesDragListener(final CoordinatesIndicator owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                if (!owner.locked) {
                    startX = owner.layoutParams.x;
                    startY = owner.layoutParams.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!owner.locked) {
                    // Raw screen coordinates give the finger's travel independent of the moving
                    // view. For example, start x 300, press at raw x 100 and finger at 140 gives x
                    // 340, which clampPosition then adjusts.
                    owner.layoutParams.x = startX + (int) (event.getRawX() - touchX);
                    owner.layoutParams.y = startY + (int) (event.getRawY() - touchY);
                    owner.clampPosition();
                }
                return false;

            case MotionEvent.ACTION_UP:
                if (!owner.locked) {
                    if (owner.portrait) {
                        owner.prefsEditor.putInt("bj", owner.layoutParams.x).commit();
                        owner.prefsEditor.putInt("bk", owner.layoutParams.y).commit();
                    } else {
                        owner.prefsEditor.putInt("bl", owner.layoutParams.x).commit();
                        owner.prefsEditor.putInt("bm", owner.layoutParams.y).commit();
                    }
                }
                // This tap test sits outside the locked check, so a short touch sets flag 5 even
                // when dragging is disabled.
                if (System.currentTimeMillis() < (downTime + owner.clickThresholdMs)) {
                    owner.setFlag(true, 5);
                }
                return true;

            default:
                return false;
        }
    }
}

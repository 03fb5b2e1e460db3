/*
 * Lets the user drag the direction overlay and tap it away. A drag moves the owner's position by
 * the finger's raw screen offset from the press point, and release saves it under the current
 * orientation's keys. A press shorter than the owner's click threshold sets the tap-hide reason.
 * While locked, the box is neither moved nor saved, but taps still hide it.
 */
package app.vector.indicators;

import android.view.MotionEvent;
import android.view.View;

class DirectionTouchListener implements View.OnTouchListener {

   private float touchStartRawX;
   private float touchStartRawY;
   private int startX;
   private int startY;
   private long pressTime;

   final DirectionIndicator owner;

   DirectionTouchListener(DirectionIndicator owner) {
      this.owner = owner;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // The press time is taken even when locked, so taps are detected either way.
            pressTime = System.currentTimeMillis();
            if (!owner.locked) {
               startX = owner.layoutParams.x;
               startY = owner.layoutParams.y;
               touchStartRawX = event.getRawX();
               touchStartRawY = event.getRawY();
            }
            return true;
         case MotionEvent.ACTION_UP:
            if (!owner.locked) {
               if (owner.portrait) {
                  owner.prefsEditor.putInt("ay", owner.layoutParams.x).commit();
                  owner.prefsEditor.putInt("az", owner.layoutParams.y).commit();
               } else {
                  owner.prefsEditor.putInt("ba", owner.layoutParams.x).commit();
                  owner.prefsEditor.putInt("bb", owner.layoutParams.y).commit();
               }
            }
            if (System.currentTimeMillis() < pressTime + owner.clickThresholdMs) {
               owner.setFlag(true, 5);
            }
            return true;
         case MotionEvent.ACTION_MOVE:
            if (!owner.locked) {
               // Example: start x 300 and a finger moved 40 px right gives x 340.
               owner.layoutParams.x = startX + (int) (event.getRawX() - touchStartRawX);
               owner.layoutParams.y = startY + (int) (event.getRawY() - touchStartRawY);
               owner.clampPosition();
            }
            return true;
      }
      return false;
   }
}

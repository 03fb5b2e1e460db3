/*
 * Toggles the HUD window's fullscreen flag on each click, clearing it when set and setting it
 * otherwise.
 */
package app.vector.indicators;

import android.view.View;
import android.view.WindowManager;

class HudFullscreenClickListener implements View.OnClickListener {

   final HudActivity activity;

   HudFullscreenClickListener(HudActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      if ((activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
         activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else {
         activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
   }
}

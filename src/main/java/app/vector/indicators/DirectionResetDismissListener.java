/*
 * Ends the forced visibility started by DirectionResetClickListener. Whenever the reset dialog
 * closes, whether by OK, Cancel or Back, it calls setIndicatorsHidden(false, 2) with the same
 * second argument used there.
 */
package app.vector.indicators;

import android.content.DialogInterface;

/**
 * On dismiss, the service is only reached when it runs.
 */
class DirectionResetDismissListener implements DialogInterface.OnDismissListener {

   final DirectionResetClickListener owner;

   DirectionResetDismissListener(DirectionResetClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      if (owner.owner.isServiceRunning()) {
         IndicatorService.getInstance().setIndicatorsHidden(false, 2);
      }
   }
}

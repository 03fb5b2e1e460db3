package app.vector.indicators;

import android.content.DialogInterface;

/**
 * On dismiss, the service is only reached when it runs.
 */
class ColorDialogDismissListener implements DialogInterface.OnDismissListener {

   final ResetClickListener owner;

   ColorDialogDismissListener(ResetClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      if (owner.owner.isServiceRunning()) {
         IndicatorService.getInstance().setIndicatorsHidden(false, 2);
      }
   }
}

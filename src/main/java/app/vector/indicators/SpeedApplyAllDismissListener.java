/*
 * Calls setIndicatorsHidden(false, 2) on the IndicatorService singleton each time the dialog it is
 * registered on closes, whether by a button or by back, unless the service has stopped by then.
 */
package app.vector.indicators;

import android.content.DialogInterface;

    /**
     * Pairs with the forced show in SpeedApplyAllClickListener.onClick.
     */
    class SpeedApplyAllDismissListener implements DialogInterface.OnDismissListener {

        /**
         * Used only for its settings field, which answers whether the service still runs.
         */
        final SpeedApplyAllClickListener parent;

        SpeedApplyAllDismissListener(SpeedApplyAllClickListener parent) {
            this.parent = parent;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // Skipped when the service is gone, since there is no indicator to restore.
            if (parent.settings.isServiceRunning()) {
                //Undo the forced show
                IndicatorService.getInstance().setIndicatorsHidden(false, 2);
            }
        }
    }

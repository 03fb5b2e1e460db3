/*
 * Dismiss callback of the speed reset dialog. It calls setIndicatorsHidden(false, 2) on a running
 * service, the opposite of the true call made before the dialog is shown.
 */
package app.vector.indicators;

import android.content.DialogInterface;

/**
 * Hides the indicator again when the reset dialog closes, whether it was confirmed, cancelled or
 * dismissed.
 */
class SpeedResetDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Used only to reach the fragment for the service check.
     */
    final SpeedResetClickListener resetListener;

    SpeedResetDismissListener(SpeedResetClickListener resetListener) {
        this.resetListener = resetListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (resetListener.fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
        }
    }
}

/*
 * Dismiss callback of the speed limit reset dialog. It fires after OK, Cancel or back alike and
 * calls setIndicatorsHidden(false, 2), matching the true call made before the dialog opened.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class SpeedLimitResetDismissListener implements DialogInterface.OnDismissListener {
    final SpeedLimitResetClickListener self;

    SpeedLimitResetDismissListener(SpeedLimitResetClickListener self) {
        this.self = self;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the indicator that SpeedLimitResetClickListener showed, once the confirmation dialog is
        // gone.
        if (self.self.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
        }
    }
}

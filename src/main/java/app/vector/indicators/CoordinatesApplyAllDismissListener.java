/*
 * Runs however the apply-to-all dialog closes. If the service runs, it passes false with 2 to
 * setIndicatorsHidden, pairing the true passed when the dialog opened.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class CoordinatesApplyAllDismissListener implements DialogInterface.OnDismissListener {
    final CoordinatesApplyAllClickListener host;

    CoordinatesApplyAllDismissListener(CoordinatesApplyAllClickListener host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides indicator 2 when the dialog closes, only if the service is running.
        if (host.fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
        }
    }
}

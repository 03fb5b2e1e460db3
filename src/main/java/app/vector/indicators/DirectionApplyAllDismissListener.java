/*
 * Runs however the direction apply-all dialog closes. If the fragment reached through the click
 * listener reports the service running, it calls setIndicatorsHidden(false, 2), the counterpart of
 * the (true, 2) calls made elsewhere in this package.
 */
package app.vector.indicators;

import android.content.DialogInterface;

/**
 * Clears forced visibility whether the dialog was confirmed, cancelled or dismissed.
 */
class DirectionApplyAllDismissListener implements DialogInterface.OnDismissListener {


     final DirectionApplyAllClickListener owner;


    DirectionApplyAllDismissListener(final DirectionApplyAllClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (owner.owner.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(false,2);
        }
    }
}

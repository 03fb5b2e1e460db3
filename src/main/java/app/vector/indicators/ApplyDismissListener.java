package app.vector.indicators;

import android.content.DialogInterface;

/**
 * Clears forced visibility whether the dialog was confirmed, cancelled or dismissed.
 */
class ApplyDismissListener implements DialogInterface.OnDismissListener {


     final ApplyClickListener owner;


    ApplyDismissListener(final ApplyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if (owner.owner.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(false,2);
        }
    }
}

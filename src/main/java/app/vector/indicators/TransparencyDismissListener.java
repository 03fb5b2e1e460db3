/*
 * Runs whenever the transparency dialog closes. If the service instance exists, it calls
 * setIndicatorsHidden with false and the same second argument, 2, that the opening listener used;
 * the fragment is reached through self.self.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class TransparencyDismissListener implements DialogInterface.OnDismissListener {
    final TransparencyDialogClickListener self;

    TransparencyDismissListener(TransparencyDialogClickListener self) {
        this.self = self;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pairs with the setIndicatorsHidden(true, 2) call made before the dialog opened.
        if (self.self.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
        }
    }
}

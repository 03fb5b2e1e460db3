/*
 * Click handler for the speed screen's apply-to-all button. When the service runs, it first calls
 * setIndicatorsHidden(true, 2). It then shows a confirmation AlertDialog whose OK and dismiss
 * listeners both get this instance and reach the SpeedFragment through settings. Cancel has no
 * listener of its own.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Dialog that copies the speed indicator's style onto the other indicators.
 */
class SpeedApplyAllClickListener implements View.OnClickListener {

    /**
     * Fragment supplying prefs, prefsEditor and isServiceRunning to the dialog listeners.
     */
    final SpeedFragment settings;

    SpeedApplyAllClickListener(SpeedFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        if (settings.isServiceRunning()) {
            // The SpeedApplyAllDismissListener undoes this on OK and on Cancel alike.
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);   //Hide the indicators while the dialog is open
        }
        new AlertDialog.Builder(settings.getActivity())
                .setTitle(R.string.applyToAll)
                .setMessage(R.string.apply_all_message)
                .setOnDismissListener(new SpeedApplyAllDismissListener(this))
                .setPositiveButton(R.string.ok, new SpeedApplyAllConfirmListener(this))
                .setNegativeButton(R.string.cancel, null).create().show();
    }

}

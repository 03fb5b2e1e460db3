/*
 * Starts the direction apply-to-all flow. With the service running, it calls
 * setIndicatorsHidden(true, 2), then shows a confirmation. OK goes to
 * DirectionApplyAllConfirmListener, and the dismiss listener runs on every close. Cancel has no
 * listener of its own.
 */
package app.vector.indicators;

import android.view.View;

/**
 * Sets visibility flag 2, like the other edit dialogs, then asks before copying the direction
 * style to the other indicators.
 */
class DirectionApplyAllClickListener implements View.OnClickListener {

    /**
     * Passed as this into both dialog listeners, which reach the fragment through it.
     */
    final DirectionFragment owner;

     DirectionApplyAllClickListener(final DirectionFragment owner) {

        this.owner = owner;

    }
    @Override
        public void onClick(View v) {
            if(owner.isServiceRunning()) {
                // Set before the dialog opens; DirectionApplyAllDismissListener clears it on any dismissal.
                IndicatorService.getInstance().setIndicatorsHidden(true, 2);
            }
            new android.support.v7.app.AlertDialog.Builder(owner.getActivity())
                    .setTitle(R.string.applyToAll)
                    .setMessage(R.string.apply_all_message)
                    .setOnDismissListener(new DirectionApplyAllDismissListener(this))
                    .setPositiveButton(R.string.ok, new DirectionApplyAllConfirmListener(this)
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }

}

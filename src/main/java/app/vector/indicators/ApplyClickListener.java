package app.vector.indicators;

import android.view.View;

/**
 * Sets visibility flag 2, like the other edit dialogs, then asks before copying the direction
 * style to the other indicators.
 */
class ApplyClickListener implements View.OnClickListener {

    final DirectionFragment owner;

     ApplyClickListener(final DirectionFragment owner) {

        this.owner = owner;

    }
    @Override
        public void onClick(View v) {
            if(owner.isServiceRunning()) {
                // Set before the dialog opens; ApplyDismissListener clears it on any dismissal.
                IndicatorService.getInstance().setIndicatorVisible(true, 2);
            }
            new android.support.v7.app.AlertDialog.Builder(owner.getActivity())
                    .setTitle(R.string.applyToAll)
                    .setMessage(R.string.apply_all_message)
                    .setOnDismissListener(new ApplyDismissListener(this))
                    .setPositiveButton(R.string.ok, new ApplyConfirmListener(this)
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }

}

package app.vector.indicators;

import android.view.View;

/**
 * Clears the forced visibility, then asks before copying the direction style to the other
 * indicators.
 */
class ApplyClickListener implements View.OnClickListener {

    final DirectionFragment owner;

     ApplyClickListener(final DirectionFragment owner) {

        this.owner = owner;

    }
    @Override
        public void onClick(View v) {
            if(owner.isServiceRunning()) {
                // Cleared before the dialog opens; ApplyDismissListener clears it again on any
                // dismissal.
                IndicatorService.getInstance().setForceVisible(false, 2);
            }
            new android.support.v7.a.t(owner.c())
                    .a(R.string.applyToAll)
                    .b(R.string.apply_all_message)
                    .a(new ApplyDismissListener(this))
                    .a(R.string.ok, new ApplyConfirmListener(this)
                    )
                    .b(R.string.cancel, null)
                    .b()
                    .show();
        }

}

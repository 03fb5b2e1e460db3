package app.vector.indicators;

import android.content.DialogInterface;

class ResetDismissListener2 implements DialogInterface.OnDismissListener {
    final ResetClickListener3 self;

    ResetDismissListener2(ResetClickListener3 self) {
        this.self = self;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the indicator that ResetClickListener3 showed, once the confirmation dialog is
        // gone.
        if (self.self.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
        }
    }
}

package app.vector.indicators;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    final ApplyClickListener2 host;

    DialogDismissListener2(ApplyClickListener2 host) {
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

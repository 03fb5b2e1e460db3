package app.vector.indicators;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {

    final MainActivity activity;

    ExitOnDismissListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, including back or an outside touch, closes the activity.
        activity.finish();
    }
}

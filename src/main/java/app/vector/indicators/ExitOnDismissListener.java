/*
 * Ends the given activity whenever a dialog is dismissed, whichever way the dismissal came about.
 */
package app.vector.indicators;

import android.app.Activity;
import android.content.DialogInterface;

public class ExitOnDismissListener implements DialogInterface.OnDismissListener {

    final Activity activity;

    public ExitOnDismissListener(Activity act) {
        this.activity = act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}

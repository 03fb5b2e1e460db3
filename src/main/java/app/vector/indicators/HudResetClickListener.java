/*
 * Dialog button handler that ignores which button was pressed, stores false under "cw" and commits
 * synchronously.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class HudResetClickListener implements DialogInterface.OnClickListener {
    final HudActivity hudActivity;

    HudResetClickListener(HudActivity activity) {
        hudActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        hudActivity.preferencesEditor.putBoolean("cw", false).commit();
    }
}

/*
 * Positive-button handler of the rating prompt. It commits "ct" as false through the given editor,
 * then delegates to a new StoreClickListener with the same dialog and button index.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.vector.indicators.utils.StoreClickListener;

class RateOkListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    /**
     * Editor supplied by the caller; committing through it also writes any changes already pending
     * on it.
     */
    final SharedPreferences.Editor prefsEditor;

    RateOkListener(MainActivity act, SharedPreferences.Editor editor) {
        this.activity = act;
        this.prefsEditor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Once the user has gone to rate, "ct" false stops the prompt for good.
        prefsEditor.putBoolean("ct", false).commit();

        // Opens the store page as the menu's rate item does.
        new StoreClickListener(activity).onClick(dialog, which);
    }
}

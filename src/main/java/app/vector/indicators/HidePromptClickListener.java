/*
 * Dialog button handler that commits false under key "ct" through the editor passed in when it was
 * built.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class HidePromptClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final SharedPreferences.Editor prefsEditor;

    HidePromptClickListener(MainActivity act, SharedPreferences.Editor editor) {
        this.activity = act;
        this.prefsEditor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prefsEditor.putBoolean("ct", false).commit();
    }
}

/*
 * Dialog button handler that stores the current wall-clock time, in milliseconds since the epoch,
 * under key "cu" and commits it at once.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class RecordTimeClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final SharedPreferences.Editor prefsEditor;

    RecordTimeClickListener(MainActivity act, SharedPreferences.Editor editor) {
        this.activity = act;
        this.prefsEditor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        prefsEditor.putLong("cu", System.currentTimeMillis()).commit();
    }
}

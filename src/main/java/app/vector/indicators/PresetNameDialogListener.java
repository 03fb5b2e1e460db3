/*
 * On a long press, opens a dialog with a text field for a preset name. OK saves just that name,
 * the neutral button saves the name with a full default preset, and Cancel does nothing.
 */
package app.vector.indicators;

import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class PresetNameDialogListener implements View.OnLongClickListener {

    final InfoActivity activity;
    final InfoActivity dialogActivity;
    final SharedPreferences.Editor prefsEditor;

    PresetNameDialogListener(InfoActivity act, InfoActivity dialogAct, SharedPreferences.Editor editor) {
        activity = act;
        dialogActivity = dialogAct;
        prefsEditor = editor;
    }

    @Override
    public boolean onLongClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
        final EditText input = new EditText(dialogActivity);
        builder.setView(input);
        builder.setPositiveButton(R.string.ok, new PresetNameSaveListener(this, input));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setNeutralButton("My default", new DefaultPresetClickListener(this, input));
        builder.show();
        // Returning false leaves the long press unconsumed by this handler.
        return false;
    }
}

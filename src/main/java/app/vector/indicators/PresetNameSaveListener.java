/*
 * Dialog OK handler that commits the text typed in the dialog as the preset name under key "bs",
 * leaving the other preset values untouched.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.widget.EditText;

class PresetNameSaveListener implements DialogInterface.OnClickListener {

    final PresetNameDialogListener parent;
    final EditText nameInput;

    PresetNameSaveListener(PresetNameDialogListener parent, EditText nameInput) {
        this.parent = parent;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.prefsEditor.putString("bs", nameInput.getText().toString()).commit();
    }
}

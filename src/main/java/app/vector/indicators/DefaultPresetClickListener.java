/*
 * Dialog button handler that saves a complete fixed preset: the name typed in the dialog plus a
 * set of flags, colors and integer values, all written through the parent's editor.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

class DefaultPresetClickListener implements DialogInterface.OnClickListener {
    final PresetNameDialogListener parent;
    final EditText nameInput;

    DefaultPresetClickListener(PresetNameDialogListener parent, EditText nameInput) {
        this.parent = parent;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // All puts are chained on one editor and written by a single commit at the end, so the
        // values land together. The two green colors are resolved from resources through
        // parent.activity. The name is whatever the shared EditText holds when the button is
        // pressed.
        parent.prefsEditor.putString("bs", nameInput.getText().toString()).
                putBoolean("ae", true).
                putBoolean("r", true).
                putBoolean("bu", true).
                putInt("bcds", ContextCompat.getColor(parent.activity, R.color.dayGreenDefault)).
                putInt("tcds", Color.WHITE).
                putInt("bcns", ContextCompat.getColor(parent.activity, R.color.nightGreenDefault)).
                putInt("ac", 944).
                putInt("ad", 96).
                putInt("aa", 516).
                putInt("ab", 176).
                putInt("ap", 985).
                putInt("aq", 514).
                putInt("an", 557).
                putInt("ao", 891).
                putInt("cb", 19).
                putInt("cc", 329).
                putInt("bz", 10).
                putInt("ca", 528).
                putBoolean("m", true).
                putBoolean("g", false).
                putBoolean("cy", true).
                putBoolean("dd", true).
                putBoolean("bt", true).
                commit();
    }
}

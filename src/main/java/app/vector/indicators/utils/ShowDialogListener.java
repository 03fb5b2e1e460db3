/*
 * Reopens the swatch dialog for the stored view and key; since createColorListDialog reloads color
 * from preferences, editor changes not saved are discarded.
 */
package app.vector.indicators.utils;

import android.content.DialogInterface;
import android.widget.ImageView;

class ShowDialogListener implements DialogInterface.OnClickListener {
    ShowDialogListener(ColorPickerDialog cpd, ImageView view, String key) {
        this.cpd = cpd;
        this.view = view;
        this.key = key;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        android.support.v7.app.AlertDialog numDialog = cpd.createColorListDialog(view, key);
        numDialog.show();
    }

    final ColorPickerDialog cpd;
    final ImageView view;
    final String key;
}

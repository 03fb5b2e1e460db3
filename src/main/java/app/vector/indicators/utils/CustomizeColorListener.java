/*
 * Handles the Customize button of the swatch dialog: it saves the current working color under the
 * setting's prefix, then opens the RGBA editor for the same view and key.
 */
package app.vector.indicators.utils;

import android.content.DialogInterface;
import android.widget.ImageView;

import app.vector.indicators.R;

class CustomizeColorListener implements DialogInterface.OnClickListener {
    CustomizeColorListener(ColorPickerDialog cpd, int id, String key, ImageView view) {
        this.cpd = cpd;
        this.id = id;
        this.key = key;
        this.colorView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saving first matters because createColorEditorDialog reloads color from preferences;
        // without it the swatch just picked would not carry over. An unknown id saves nothing and
        // the editor starts from white.
        switch (id) {
        case R.id.imageViewColorDay:
        case R.id.imageViewColorDaySpeedLimit:
            cpd.editor.putInt("bcd" + key, cpd.color.getArgb()).commit();
            break;
        case R.id.imageViewColorNight:
        case R.id.imageViewColorNightSpeedLimit:
            cpd.editor.putInt("bcn" + key, cpd.color.getArgb()).commit();
            break;
        case R.id.imageViewTextColorDay:
        case R.id.imageViewTextColorDaySpeedLimit:
            cpd.editor.putInt("tcd" + key, cpd.color.getArgb()).commit();
            break;
        case R.id.imageViewTextColorNight:
        case R.id.imageViewTextColorNightSpeedLimit:
            cpd.editor.putInt("tcn" + key, cpd.color.getArgb()).commit();
            break;
        default:
            break;
        }

        // The editor is shown over the swatch dialog, which this button closes.
        android.support.v7.app.AlertDialog numDialog = cpd.createColorEditorDialog(colorView, key);
        numDialog.show();
    }

    final ColorPickerDialog cpd;
    final int id;
    final String key;
    final ImageView colorView;
}

/*
 * Opens the color picker for a tapped coordinates swatch with the tag "c", then calls
 * setIndicatorsHidden(true, 2) when the service runs.
 */
package app.vector.indicators;

import android.view.View;

import app.vector.indicators.utils.ColorPickerDialog;

/**
 * Shared by all four color swatches; the clicked view is passed to the dialog.
 */
class CoordinatesColorClickListener implements View.OnClickListener {
    final CoordinatesFragment fragment;
    final ColorPickerDialog colorPickerDialog;
    CoordinatesColorClickListener(CoordinatesFragment fragment, ColorPickerDialog colorPickerDialog) {
        this.fragment = fragment;
        this.colorPickerDialog = colorPickerDialog;
    }

    @Override
    public void onClick(View v) {
        // "c" plays the same part here as the "a" passed by AltitudeColorClickListener.
        colorPickerDialog.createColorListDialog(v, "c").show();

        // Runs after the dialog is shown, and only while a service instance exists.
        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }
    }
}

/*
 * Cancel handler for the colour editor dialog. On cancel it clears hide flag 2 on the indicators,
 * and it does this only while the service is running.
 */
package app.vector.indicators.utils;

import android.content.DialogInterface;

import app.vector.indicators.IndicatorService;

class ColorEditorCancelListener implements DialogInterface.OnCancelListener {
    ColorEditorCancelListener(ColorPickerDialog cpd) {
        this.cpd = cpd;
    }

    /**
     * Cancelling stores nothing; it only calls setIndicatorsHidden(false, 2) if the service is
     * running.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (cpd.isServiceRunning())
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
    }

    final ColorPickerDialog cpd;
}

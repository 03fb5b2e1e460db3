/*
 * When the swatch dialog is cancelled without a button, nothing is saved; the indicator service,
 * if it is running, is only told to show its indicators again.
 */
package app.vector.indicators.utils;

import android.content.DialogInterface;

import app.vector.indicators.IndicatorService;

class ColorListCancelListener implements DialogInterface.OnCancelListener {
    ColorListCancelListener(ColorPickerDialog cpd) {
        this.cpd = cpd;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cpd.isServiceRunning())
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
    }

    final ColorPickerDialog cpd;
}

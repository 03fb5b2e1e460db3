/*
 * Opens the ColorPickerDialog colour list for the clicked speed indicator swatch with the key
 * suffix "s", then calls setIndicatorsHidden(true, 2) on a running service.
 */
package app.vector.indicators;

import android.view.View;
import app.vector.indicators.utils.ColorPickerDialog;

class SpeedColorClickListener implements View.OnClickListener {
    final SpeedFragment fragment;
    /**
     * The same picker serves every swatch. Each click asks it for a new dialog through
     * createColorListDialog.
     */
    final ColorPickerDialog colorPicker;

    SpeedColorClickListener(SpeedFragment fragment, ColorPickerDialog colorPicker) {
        this.fragment = fragment;
        this.colorPicker = colorPicker;
    }

    /**
     * Shared by all four normal swatches. The clicked view and "s" go to the picker, and a running
     * indicator is made visible while picking.
     */
    @Override
    public void onClick(View v) {
        // The clicked swatch view is passed along, so one listener instance can serve any swatch.
        colorPicker.createColorListDialog(v, "s").show();

        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }
    }
}

/*
 * Opens the shared ColorPickerDialog list for the tapped over-limit swatch with key set "sl". If
 * the service is running, it also calls setIndicatorsHidden(true, 2).
 */
package app.vector.indicators;

import android.view.View;
import app.vector.indicators.utils.ColorPickerDialog;

class OverLimitColorClickListener implements View.OnClickListener {
    /**
     * Fragment used only for the service check.
     */
    final SpeedFragment fragment;
    final ColorPickerDialog colorPicker;

    OverLimitColorClickListener(SpeedFragment fragment, ColorPickerDialog colorPicker) {
        this.fragment = fragment;
        this.colorPicker = colorPicker;
    }

    @Override
    public void onClick(View v) {
        // Uses the same picker as the normal swatches but passes "sl" for the four speed-limit
        // swatches. A running indicator is made visible meanwhile.
        colorPicker.createColorListDialog(v, "sl").show();

        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }
    }
}

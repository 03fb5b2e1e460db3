/*
 * Opens the colour picker for a speed limit swatch with the key suffix "sli" and calls
 * setIndicatorsHidden(true, 2) on a running service. Clicks do nothing while default appearance is
 * on.
 */
package app.vector.indicators;

import android.view.View;
import app.vector.indicators.utils.ColorPickerDialog;

class SpeedLimitColorClickListener implements View.OnClickListener {
    final SpeedLimitFragment self;
    /**
     * The clicked view is handed to the picker, so one listener instance can serve each swatch.
     */
    final ColorPickerDialog popupHelper;

    SpeedLimitColorClickListener(SpeedLimitFragment self, ColorPickerDialog popupHelper) {
        this.self = self;
        this.popupHelper = popupHelper;
    }

    @Override
    public void onClick(View view) {
        // Swatches ignore clicks while default appearance is on.
        if (self.defaultAppearance) {
            return;
        }
        // "sli" matches the suffix of the four colour keys the fragment reads.
        popupHelper.createColorListDialog(view, "sli").show();
        // Reached only after the dialog has been shown, so no service call happens for an ignored
        // click.
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }
    }
}

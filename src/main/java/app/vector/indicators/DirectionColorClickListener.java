/*
 * Opens the shared ColorPickerDialog's colour list for the tapped direction swatch, passing the
 * key set "d". If the service is running, it then calls setIndicatorsHidden(true, 2).
 */
package app.vector.indicators;

import android.view.View;

import app.vector.indicators.utils.ColorPickerDialog;

/**
 * Opens the shared colour dialog for the clicked preview.
 */
class DirectionColorClickListener implements View.OnClickListener {

    final DirectionFragment owner;
    final ColorPickerDialog colorDialog;

    DirectionColorClickListener(final DirectionFragment owner, final ColorPickerDialog colorDialog) {

        this.owner = owner;
        this.colorDialog = colorDialog;

    }


    @Override
    public void onClick(View v) {
        // The clicked view itself is passed, so one listener instance can serve every direction
        // swatch and the picker gets the one that was tapped.
        colorDialog.createColorListDialog(v,"d").show();
        if(owner.isServiceRunning()) {
            // Forces indicators visible (argument 2) while picking, so the colours can be judged.
            // Apply and dismiss clear this.
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }

    }
}

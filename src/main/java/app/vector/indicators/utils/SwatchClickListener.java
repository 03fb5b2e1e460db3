/*
 * Selects one palette entry: its RGB replaces the working color's while alpha stays, then the
 * swatches are redrawn so the check mark moves; nothing is saved.
 */
package app.vector.indicators.utils;

import android.view.View;

class SwatchClickListener implements View.OnClickListener {
    SwatchClickListener(ColorPickerDialog cpd, int index) {
        this.cpd = cpd;
        this.index = index;
    }

    @Override
    public void onClick(View swatch) {
        cpd.color.setRgbKeepAlpha(cpd.colors[index]);
        cpd.updateSwatches();
    }

    final ColorPickerDialog cpd;
    final int index;
}

/*
 * Feeds the transparency slider's progress into the working color's alpha, whether or not the user
 * moved it, and redraws every swatch so each previews the alpha and the check mark color follows
 * it.
 */
package app.vector.indicators.utils;

import android.widget.SeekBar;

class TransparencySeekListener implements SeekBar.OnSeekBarChangeListener {
    TransparencySeekListener(ColorPickerDialog cpd) {
        this.cpd = cpd;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        cpd.color.setAlpha(progress);
        cpd.updateSwatches();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    final ColorPickerDialog cpd;
}

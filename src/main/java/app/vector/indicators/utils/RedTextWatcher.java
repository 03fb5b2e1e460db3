/*
 * Keeps the colour picker's red channel in step with its red text field. After each edit it parses
 * the text and pushes the number to both the red slider and the picker's colour.
 */
package app.vector.indicators.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SeekBar;

class RedTextWatcher implements TextWatcher {
    final ColorPickerDialog picker;
    final SeekBar slider;

    RedTextWatcher(ColorPickerDialog colorPickerDialog, SeekBar seekBar) {
        this.picker = colorPickerDialog;
        this.slider = seekBar;
    }

    /**
     * Empty text counts as 0 for both the slider and the channel. Setting progress here reaches
     * the slider listener with fromUser false, so the text is not rewritten.
     */
    public void afterTextChanged(Editable editable) {
        if (!editable.toString().equals("")) {
            // Example: typing "200" gives 200, which becomes both the slider progress and the red
            // value.
            int intValue = Integer.valueOf(editable.toString());
            this.slider.setProgress(intValue);
            this.picker.color.setRed(intValue);
            return;
        }
        this.slider.setProgress(0);
        this.picker.color.setRed(0);
    }

    /**
     * Only afterTextChanged acts; this callback and onTextChanged are left empty.
     */
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}

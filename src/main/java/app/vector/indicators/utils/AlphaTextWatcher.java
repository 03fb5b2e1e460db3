/*
 * Keeps the alpha slider and the shared working color in step with the alpha text field of the
 * RGBA editor: after every edit the number in the field is written to both the slider and
 * cpd.color.
 */
package app.vector.indicators.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SeekBar;

class AlphaTextWatcher implements TextWatcher {
    AlphaTextWatcher(ColorPickerDialog cpd, SeekBar slider) {
        this.cpd = cpd;
        this.slider = slider;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field is not parsed but counts as 0, so clearing the text sets the slider and
        // the alpha to 0.
        if (!s.toString().equals("")) {
            int value = Integer.valueOf(s.toString());
            slider.setProgress(value);
            cpd.color.setAlpha(value);
        } else {
            slider.setProgress(0);
            cpd.color.setAlpha(0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    final ColorPickerDialog cpd;
    final SeekBar slider;
}

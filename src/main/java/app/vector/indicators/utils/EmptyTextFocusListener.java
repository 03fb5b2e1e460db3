/*
 * When an RGBA text field loses focus while empty it is filled with 0, which the field's text
 * watcher then applies like a typed value.
 */
package app.vector.indicators.utils;

import android.view.View;
import android.widget.EditText;

class EmptyTextFocusListener implements View.OnFocusChangeListener {
    EmptyTextFocusListener(ColorPickerDialog cpd) {
        this.cpd = cpd;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && ((EditText) view).getText().toString().equals(""))
            ((EditText) view).setText("0");
    }

    final ColorPickerDialog cpd;
}

/*
 * Keeps a ColorPickerDialog's shared color in step with a red-channel SeekBar. It writes drag
 * positions into a text field and refreshes a tinted circle preview after each change.
 */
package app.vector.indicators.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.vector.indicators.R;

class RedSliderListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Dialog holding the color being edited; its activity is used to load the preview drawable.
     */
    final ColorPickerDialog picker;
    final EditText etVal;
    final ImageView ivPreview;

    RedSliderListener(ColorPickerDialog colorPickerDialog, EditText editText, ImageView imageView) {
        this.picker = colorPickerDialog;
        this.etVal = editText;
        this.ivPreview = imageView;
    }

    /**
     * Only drags (fromUser) rewrite the text field; progress set by the text
     * watcher does not write the text back.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.etVal.setText(String.valueOf(progress));
        }
        // Progress is set as the red channel unchanged; the other channels of the shared color are
        // not touched.
        this.picker.color.setRed(progress);
        Drawable drawable;
        // Context.getDrawable(int) appeared in API 21; earlier releases fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = this.picker.activity.getDrawable(R.drawable.circle_color_chooser);
        } else {
            drawable = this.picker.activity.getResources().getDrawable(R.drawable.circle_color_chooser);
        }
        // Each change reloads the circle and multiplies it by the whole ARGB color, so the preview
        // always matches the current four channels.
        drawable.setColorFilter(this.picker.color.getArgb(), PorterDuff.Mode.MULTIPLY);
        this.ivPreview.setImageDrawable(drawable);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

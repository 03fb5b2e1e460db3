/*
 * Handles the OK button of the swatch dialog. It commits the working color picked from the palette
 * to preferences under a prefix chosen by the view id, followed by key, then tints the setting's
 * view with it and, when the indicator service runs, unhides the indicators and refreshes the one
 * matching key.
 */
package app.vector.indicators.utils;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import app.vector.indicators.IndicatorService;
import app.vector.indicators.R;

class ColorListSaveListener implements DialogInterface.OnClickListener {
    ColorListSaveListener(ColorPickerDialog cpd, int id, String key, ImageView view) {
        this.cpd = cpd;
        this.id = id;
        this.key = key;
        this.colorView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Drawable backgroundD = null;

        // Context.getDrawable(int) exists from API 21; before that the drawable comes from
        // Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            backgroundD = cpd.activity.getDrawable(R.drawable.rectangle_shape_white);
        else
            backgroundD = cpd.activity.getResources().getDrawable(R.drawable.rectangle_shape_white);

        // The id decides background or text and day or night, giving bcd, bcn, tcd or tcn; plain
        // and speed-limit views share a prefix and differ only by key. An id outside these cases
        // writes nothing, but the view is still retinted.
        switch (id) {
        case R.id.imageViewColorDay:
        case R.id.imageViewColorDaySpeedLimit:
            cpd.editor.putInt("bcd" + key, cpd.color.getArgb()).commit();
            break;
        case R.id.imageViewColorNight:
        case R.id.imageViewColorNightSpeedLimit:
            cpd.editor.putInt("bcn" + key, cpd.color.getArgb()).commit();
            break;
        case R.id.imageViewTextColorDay:
        case R.id.imageViewTextColorDaySpeedLimit:
            cpd.editor.putInt("tcd" + key, cpd.color.getArgb()).commit();
            break;
        case R.id.imageViewTextColorNight:
        case R.id.imageViewTextColorNightSpeedLimit:
            cpd.editor.putInt("tcn" + key, cpd.color.getArgb()).commit();
            break;
        default:
            break;
        }

        // Multiplying the white rectangle by the color leaves exactly that color on the view.
        backgroundD.setColorFilter(cpd.color.getArgb(), PorterDuff.Mode.MULTIPLY);
        colorView.setImageDrawable(backgroundD);

        if (cpd.isServiceRunning()) {
            IndicatorService s = IndicatorService.getInstance();
            s.setIndicatorsHidden(false, 2);
            // Any key not listed here triggers no refresh; s and sl both refresh the speed
            // indicator.
            switch (key) {
                case "a":
                    s.refreshAltitudeIndicator();
                    break;
                case "c":
                    s.refreshCoordinatesIndicator();
                    break;
                case "s":
                case "sl":
                    s.refreshSpeedIndicator();
                    break;
                case "sli":
                    s.refreshSpeedLimitIndicator();
                    break;
                case "d":
                    s.refreshDirectionIndicator();
                    break;
            }
        }
    }

    final ColorPickerDialog cpd;
    final int id;
    final String key;
    final ImageView colorView;
}

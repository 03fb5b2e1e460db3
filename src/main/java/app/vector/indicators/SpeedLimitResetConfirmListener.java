/*
 * Runs when OK is pressed in the speed limit reset dialog. It first commits the default speed
 * limit style values, then sets every control to match: both checkboxes ticked, circle
 * highlighted, size bar at 4. Each of the four colour swatches is repainted by tinting a fresh
 * white rectangle with the colour read back from prefs. A running service reloads the speed limit
 * indicator only after prefs and controls agree.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Writes the default values and brings the on-screen controls in line with them.
 */
class SpeedLimitResetConfirmListener implements DialogInterface.OnClickListener {
    /**
     * The reset click listener. Its self field is the fragment, and its other fields are the
     * controls to redraw.
     */
    final SpeedLimitResetClickListener self;

    SpeedLimitResetConfirmListener(SpeedLimitResetClickListener self) {
        this.self = self;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // One commit covers all keys. The values must equal the defaults in the fragment's reads
        // and in TransparencyDialogClickListener. "bv" is not written here; the default appearance
        // checkbox listener stores it.
        self.self.prefsEditor.putBoolean("bw", true)
                .putBoolean("bx", true)
                .putInt("by", 4)
                .putInt("bcdsli", Color.WHITE)
                .putInt("bcnsli", 0xFF212121)
                .putInt("tcdsli", Color.BLACK)
                .putInt("tcnsli", Color.WHITE)
                .putInt("cg", 255)
                .putInt("ch", 255)
                .putInt("ci", 255)
                .putInt("cj", 255).commit();
        // interface
        self.defaultAppearance.setChecked(true);
        // A checkbox runs its listener only when its state changes. If the box was unchecked, its
        // listener also commits "bw" again and notifies the service.
        self.showUnitsBox.setChecked(true);
        // Circle highlighted and square gray, matching the true just written to "bx".
        self.shapeSquareView.setBackgroundResource(R.drawable.rectangle_shape_gray);
        self.shapeCircleView.setBackgroundResource(R.drawable.circle_shape_primary);
        // setProgress does not trigger onStopTrackingTouch, so "by" is not written a second time.
        self.bar.setProgress(4);
        // One drawable per swatch, so each one can carry its own colour filter.
        Drawable bkgDayDrawable;
        Drawable bkgNightDrawable;
        Drawable txtDayDrawable;
        Drawable txtNightDrawable;
        // The swatches are rebuilt from the prefs just committed, so they show exactly what was
        // stored.
        if (Build.VERSION.SDK_INT >= 21) {
            // Context.getDrawable exists from API 21 on. Older releases take the else branch
            // through Resources.getDrawable.
            bkgDayDrawable = self.self.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            bkgNightDrawable = self.self.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            txtDayDrawable = self.self.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            txtNightDrawable = self.self.getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            bkgDayDrawable = self.self.getResources().getDrawable(R.drawable.rectangle_shape_white);
            bkgNightDrawable = self.self.getResources().getDrawable(R.drawable.rectangle_shape_white);
            txtDayDrawable = self.self.getResources().getDrawable(R.drawable.rectangle_shape_white);
            txtNightDrawable = self.self.getResources().getDrawable(R.drawable.rectangle_shape_white);
        }
        // MULTIPLY on a white base yields the stored colour itself. For example, Color.WHITE
        // leaves the swatch white and 0xFF212121 turns it dark gray.
        bkgDayDrawable.setColorFilter(self.self.prefs.getInt("bcdsli", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        self.colorDayImage.setImageDrawable(bkgDayDrawable);
        bkgNightDrawable.setColorFilter(self.self.prefs.getInt("bcnsli", 0xFF212121), PorterDuff.Mode.MULTIPLY);
        self.colorNightImage.setImageDrawable(bkgNightDrawable);
        txtDayDrawable.setColorFilter(self.self.prefs.getInt("tcdsli", Color.BLACK), PorterDuff.Mode.MULTIPLY);
        self.textColorDayImage.setImageDrawable(txtDayDrawable);
        txtNightDrawable.setColorFilter(self.self.prefs.getInt("tcnsli", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        self.textColorNightImage.setImageDrawable(txtNightDrawable);
        // service
        if (self.self.isServiceRunning()) {
            // Runs last, after the prefs and every control have been updated.
            IndicatorService.getInstance().reloadSpeedLimitIndicator();
        }
    }
}

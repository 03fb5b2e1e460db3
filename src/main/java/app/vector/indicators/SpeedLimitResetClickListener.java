/*
 * Handles the reset button of the speed limit style screen. A click calls
 * setIndicatorsHidden(true, 2) on a running service and shows a confirmation dialog. OK runs
 * SpeedLimitResetConfirmListener, and every close, Cancel included, runs
 * SpeedLimitResetDismissListener. Both helpers get this instance and read its fields to reach the
 * fragment and the controls. Nothing is written to prefs here.
 */
package app.vector.indicators;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Asks for confirmation before restoring every speed limit style setting. It holds the controls so
 * SpeedLimitResetConfirmListener can redraw them to match.
 */
class SpeedLimitResetClickListener implements View.OnClickListener {
    final SpeedLimitFragment self;
    /**
     * This is the CheckBox, not the fragment's boolean of the same name. The confirm listener
     * ticks it after a reset.
     */
    final CheckBox defaultAppearance;
    final CheckBox showUnitsBox;
    final View shapeSquareView;
    final View shapeCircleView;
    /**
     * Size bar. A reset moves it to 4 with setProgress, which does not go through its save
     * listener.
     */
    final SeekBar bar;
    final ImageView colorDayImage;
    final ImageView colorNightImage;
    final ImageView textColorDayImage;
    final ImageView textColorNightImage;

    SpeedLimitResetClickListener(SpeedLimitFragment self, CheckBox checkBoxDefaultAppearance, CheckBox checkBoxShowUnits, View squareSelector, View circleSelector, SeekBar seekBarSize, ImageView imageViewColorDay, ImageView imageViewColorNight, ImageView imageViewTextColorDay, ImageView imageViewTextColorNight) {
        this.self = self;
        this.defaultAppearance = checkBoxDefaultAppearance;
        this.showUnitsBox = checkBoxShowUnits;
        this.shapeSquareView = squareSelector;
        this.shapeCircleView = circleSelector;
        this.bar = seekBarSize;
        this.colorDayImage = imageViewColorDay;
        this.colorNightImage = imageViewColorNight;
        this.textColorDayImage = imageViewTextColorDay;
        this.textColorNightImage = imageViewTextColorNight;
    }

    @Override
    public void onClick(View v) {
        // The indicator is shown for the life of the confirmation dialog. SpeedLimitResetDismissListener
        // hides it again.
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }
        // Cancel has no handler of its own, but closing the dialog by any path still reaches the
        // dismiss listener.
        new android.support.v7.app.AlertDialog.Builder(self.getActivity())
                .setTitle(R.string.reset_style_title)
                .setMessage(R.string.reset_style_message)
                .setOnDismissListener(new SpeedLimitResetDismissListener(this))
                .setPositiveButton(R.string.ok, new SpeedLimitResetConfirmListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
}

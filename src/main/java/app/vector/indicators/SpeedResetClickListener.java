/*
 * Handles the reset button on the speed screen. It keeps the fragment and fourteen controls so the
 * dialog helpers can reach them. A click calls setIndicatorsHidden(true, 2) on a running service
 * and shows a confirmation dialog. OK runs SpeedResetConfirmListener, which writes the defaults
 * and redraws the controls, and every close runs SpeedResetDismissListener. Nothing is written to
 * prefs in this class.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Holds every control of the speed screen so a confirmed reset can redraw them.
 * SpeedResetConfirmListener and SpeedResetDismissListener read these fields directly.
 */
class SpeedResetClickListener implements View.OnClickListener {
    final SpeedFragment fragment;
    /**
     * The show checkbox. A reset ticks it, which runs its change listener only if it was unticked.
     */
    final CheckBox checkBoxShow;
    /**
     * The unit spinner. A reset selects position 0.
     */
    final Spinner spinner;
    final View squareSelector;
    final View circleSelector;
    final SeekBar seekBar;
    final ImageView colorDayImage;
    final ImageView colorNightImage;
    final ImageView textColorDayImage;
    final ImageView textColorNightImage;
    /**
     * The speed limit warning switch. A reset turns it off, which runs its listener only if it was
     * on.
     */
    final CompoundButton speedLimitSwitch;
    /**
     * Swatches for the four keys ending in "sl": bcdsl, bcnsl, tcdsl and tcnsl.
     */
    final ImageView colorDaySpeedLimitImage;
    final ImageView colorNightSpeedLimitImage;
    final ImageView textColorDaySpeedLimitImage;
    final ImageView textColorNightSpeedLimitImage;

    /**
     * Only stores references. Nothing is read or written until a click.
     */
    SpeedResetClickListener(SpeedFragment fragment, CheckBox checkBoxShow, Spinner spinner, View squareSelector,
                        View circleSelector, SeekBar seekBar, ImageView colorDayImage, ImageView colorNightImage,
                        ImageView textColorDayImage, ImageView textColorNightImage, CompoundButton speedLimitSwitch,
                        ImageView colorDaySpeedLimitImage, ImageView colorNightSpeedLimitImage,
                        ImageView textColorDaySpeedLimitImage, ImageView textColorNightSpeedLimitImage) {
        this.fragment = fragment;
        this.checkBoxShow = checkBoxShow;
        this.spinner = spinner;
        this.squareSelector = squareSelector;
        this.circleSelector = circleSelector;
        this.seekBar = seekBar;
        this.colorDayImage = colorDayImage;
        this.colorNightImage = colorNightImage;
        this.textColorDayImage = textColorDayImage;
        this.textColorNightImage = textColorNightImage;
        this.speedLimitSwitch = speedLimitSwitch;
        this.colorDaySpeedLimitImage = colorDaySpeedLimitImage;
        this.colorNightSpeedLimitImage = colorNightSpeedLimitImage;
        this.textColorDaySpeedLimitImage = textColorDaySpeedLimitImage;
        this.textColorNightSpeedLimitImage = textColorNightSpeedLimitImage;
    }

    @Override
    public void onClick(View v) {
        // The indicator is made visible while the confirmation dialog is open.
        // SpeedResetDismissListener hides it again whichever way the dialog closes, because the dismiss
        // callback runs for OK, Cancel and back alike.
        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }

        // Both dialog listeners are created fresh on each click and get this instance, so they
        // work on the same views the constructor stored.
        new AlertDialog
                .Builder(fragment.getActivity())
                .setTitle(R.string.reset_style_title)
                .setMessage(R.string.reset_style_message)
                .setOnDismissListener(new SpeedResetDismissListener(this))
                .setPositiveButton(R.string.ok, new SpeedResetConfirmListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}

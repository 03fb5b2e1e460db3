/*
 * Runs when OK is pressed in the speed reset dialog. It writes the default for every speed
 * indicator key, then updates the controls in a fixed order: show checkbox, unit spinner, shape
 * selectors, size bar, the four normal swatches, the speed limit switch and its four swatches.
 * Swatches are repainted by tinting a fresh white rectangle with the colour read back from prefs,
 * so they show what was stored.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Restores every speed-indicator setting to its default, then redraws the controls from the stored
 * values.
 */
class SpeedResetConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Gives access to the fragment, for prefs and context, and to every control that needs
     * redrawing.
     */
    final SpeedResetClickListener resetListener;

    SpeedResetConfirmListener(SpeedResetClickListener resetListener) {
        this.resetListener = resetListener;
    }

    /**
     * "cm" is set to R.id.radioButton_bike_horn. R.id values are assigned at build time, so the
     * stored int matches that radio button only within the same build.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // These defaults must match the fallbacks in SpeedFragment.onCreateView. "ck" and "cm" are
        // reset too, although no control here shows them. Everything goes out in one commit before
        // any control is touched, so listeners triggered below only write the same values again.
        resetListener.fragment
                .prefsEditor
                .putBoolean("s", true)
                .putFloat("u", 3.6f)
                .putBoolean("t", false)
                .putInt("v", 5)
                .putInt("bcds", 0xFFFFFFFF)
                .putInt("bcns", 0xFF212121)
                .putInt("tcds", 0xFF000000)
                .putInt("tcns", 0xFFFFFFFF)
                .putBoolean("bt", false)
                .putInt("bcdsl", 0xFFF44336)
                .putInt("bcnsl", 0xFFB71C1C)
                .putInt("tcdsl", 0xFFFFFFFF)
                .putInt("tcnsl", 0xFFFFFFFF)
                .putBoolean("ck", false)
                .putInt("cm", R.id.radioButton_bike_horn)
                .commit();

        // setChecked and setSelection notify their listeners only on an actual change. When they
        // do, SpeedShowCheckListener and onItemSelected commit "s" and "u" a second time and pause the
        // indicator.
        resetListener.checkBoxShow.setChecked(true);
        // Position 0 is km/h, which matches the 3.6 just written.
        resetListener.spinner.setSelection(0);
        // The backgrounds are set directly because the shape listeners only react to clicks. A
        // false "t" means the square is selected.
        resetListener.squareSelector.setBackgroundResource(R.drawable.rectangle_shape_primary);
        // Together with the line above, this paints the same pair of backgrounds
        // SpeedSquareClickListener uses for the square state.
        resetListener.circleSelector.setBackgroundResource(R.drawable.circle_shape_gray);
        // SpeedSizeSeekBarListener saves only on touch release, so this only moves the bar.
        resetListener.seekBar.setProgress(5);

        // One drawable per swatch, so each can carry its own colour filter.
        Drawable colorDayDrawable;
        Drawable colorNightDrawable;
        Drawable textColorDayDrawable;
        Drawable textColorNightDrawable;

        // Context.getDrawable exists only from LOLLIPOP (API 21). Older devices go through
        // Resources.getDrawable instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            colorDayDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            colorNightDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorDayDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            colorDayDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
            colorNightDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorDayDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
        }

        // Colours are read back after the commit, so these fallbacks are not reached. Each swatch
        // gets a fresh drawable.
        colorDayDrawable.setColorFilter(resetListener.fragment.prefs.getInt("bcds", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        // MULTIPLY on the white base yields the stored colour itself. 0xFFFFFFFF leaves the swatch
        // white, and 0xFF000000 makes it black.
        resetListener.colorDayImage.setImageDrawable(colorDayDrawable);

        // 0xFF212121 is also the night background default that the speed limit reset writes for
        // its own key.
        colorNightDrawable.setColorFilter(resetListener.fragment.prefs.getInt("bcns", 0xFF212121), PorterDuff.Mode.MULTIPLY);
        resetListener.colorNightImage.setImageDrawable(colorNightDrawable);

        // Day text is black and night text white, the opposite of the day and night backgrounds.
        textColorDayDrawable.setColorFilter(resetListener.fragment.prefs.getInt("tcds", 0xFF000000), PorterDuff.Mode.MULTIPLY);
        resetListener.textColorDayImage.setImageDrawable(textColorDayDrawable);

        // setImageDrawable only swaps the picture. No pref is written by this repaint.
        textColorNightDrawable.setColorFilter(resetListener.fragment.prefs.getInt("tcns", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        resetListener.textColorNightImage.setImageDrawable(textColorNightDrawable);

        // If the switch was on, this calls SpeedLimitWarningCheckListener with false, which re-adds the
        // overlays. If it was already off, no listener runs and the overlays stay as they are.
        resetListener.speedLimitSwitch.setChecked(false);

        // The speed limit swatches are painted after the switch change, the same way as the four
        // above.
        Drawable colorDaySpeedLimitDrawable;
        Drawable colorNightSpeedLimitDrawable;
        Drawable textColorDaySpeedLimitDrawable;
        Drawable textColorNightSpeedLimitDrawable;

        // Same API 21 split as for the normal swatches.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            colorDaySpeedLimitDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            colorNightSpeedLimitDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorDaySpeedLimitDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightSpeedLimitDrawable = resetListener.fragment.getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            colorDaySpeedLimitDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
            colorNightSpeedLimitDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorDaySpeedLimitDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightSpeedLimitDrawable = resetListener.fragment.getResources().getDrawable(R.drawable.rectangle_shape_white);
        }

        // Day and night backgrounds differ here (0xFFF44336 and 0xFFB71C1C), while both text
        // colours are 0xFFFFFFFF.
        colorDaySpeedLimitDrawable.setColorFilter(resetListener.fragment.prefs.getInt("bcdsl", 0xFFF44336), PorterDuff.Mode.MULTIPLY);
        resetListener.colorDaySpeedLimitImage.setImageDrawable(colorDaySpeedLimitDrawable);

        colorNightSpeedLimitDrawable.setColorFilter(resetListener.fragment.prefs.getInt("bcnsl", 0xFFB71C1C), PorterDuff.Mode.MULTIPLY);
        resetListener.colorNightSpeedLimitImage.setImageDrawable(colorNightSpeedLimitDrawable);

        textColorDaySpeedLimitDrawable.setColorFilter(resetListener.fragment.prefs.getInt("tcdsl", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        resetListener.textColorDaySpeedLimitImage.setImageDrawable(textColorDaySpeedLimitDrawable);

        textColorNightSpeedLimitDrawable.setColorFilter(resetListener.fragment.prefs.getInt("tcnsl", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        resetListener.textColorNightSpeedLimitImage.setImageDrawable(textColorNightSpeedLimitDrawable);

        // The reload comes last, once prefs and controls agree.
        if (resetListener.fragment.isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedIndicator();
        }
    }
}

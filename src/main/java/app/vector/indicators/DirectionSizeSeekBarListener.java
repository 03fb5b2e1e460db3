/*
 * Saves the seek bar's progress as the direction size "at" and asks a running IndicatorService to
 * refresh the direction indicator. The progress and touch-start callbacks are left empty.
 */
package app.vector.indicators;

import android.widget.SeekBar;

/**
 * Stores the direction size ("at") once, when the user releases the thumb, not on each step.
 */
class DirectionSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {


    final DirectionFragment owner;

    DirectionSizeSeekBarListener(final DirectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is stored unchanged, so the bar's range is the range of "at"; a bar at 7 stores
        // 7.
        owner.prefsEditor.putInt("at", seekBar.getProgress()).commit();
        if(owner.isServiceRunning()) {
            // Refreshes the live overlay only if the service is running.
            IndicatorService.getInstance().refreshDirectionIndicator();
        }
    }
}

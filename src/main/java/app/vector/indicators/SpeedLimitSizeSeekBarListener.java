/*
 * Stores the speed limit size from its seek bar in "by" and asks a running service to refresh the
 * speed limit indicator. The other two callbacks are left empty.
 */
package app.vector.indicators;

import android.widget.SeekBar;

class SpeedLimitSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SpeedLimitFragment self;

    SpeedLimitSizeSeekBarListener(SpeedLimitFragment self) {
        this.self = self;
    }

    /**
     * Nothing is saved mid-drag, so the indicator keeps its old size until release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // do nothing
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // do nothing
    }

    /**
     * Saved only when the drag ends, so one drag gives one commit and one refresh. setProgress
     * called from code never reaches here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The raw progress is stored, with no scaling or clamping. For example, progress 4 is
        // saved as 4.
        self.prefsEditor.putInt("by", seekBar.getProgress()).commit();
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().refreshSpeedLimitIndicator();
        }
    }
}

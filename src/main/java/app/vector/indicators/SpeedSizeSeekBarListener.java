/*
 * Stores the speed indicator size from its seek bar in "v" and refreshes a running speed
 * indicator. The speed limit screen has a matching listener that writes "by".
 */
package app.vector.indicators;

import android.widget.SeekBar;

class SpeedSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SpeedFragment fragment;

    SpeedSizeSeekBarListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty. Nothing is saved mid-drag, so the indicator keeps its size until release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saves only when the finger lifts, so a drag commits once and setProgress calls never save.
     * Then a running indicator is refreshed.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The raw progress is stored unchanged. For example, progress 5 is saved as 5, the same
        // value a reset writes through its own commit.
        fragment.prefsEditor.putInt("v", seekBar.getProgress()).commit();

        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().refreshSpeedIndicator();
        }
    }
}

/*
 * Persists the coordinates size slider as "be" on release and asks the running service for
 * refreshCoordinatesIndicator. The other two callbacks are left empty.
 */
package app.vector.indicators;

import android.widget.SeekBar;

/**
 * Saves the slider position to "be" only when the drag ends, so one drag makes one commit.
 */
class CoordinatesSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CoordinatesFragment fragment;

    CoordinatesSizeSeekBarListener(CoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Intermediate values are ignored; the refresh happens on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: releasing at 8 commits "be" = 8, which CoordinatesApplyAllConfirmListener later
        // copies to "ai", "at" and "v".
        fragment.prefsEditor.putInt("be", seekBar.getProgress()).commit();

        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().refreshCoordinatesIndicator();
        }
    }
}

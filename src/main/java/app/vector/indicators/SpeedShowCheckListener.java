/*
 * Change listener of the show checkbox on the speed screen. It stores the new state in "s" and
 * calls reloadSpeedSettings on a running service.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

/**
 * Commits the show flag "s" on every toggle, including toggles made by reset, then pauses a
 * running indicator.
 */
class SpeedShowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SpeedFragment fragment;

    SpeedShowCheckListener(SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit is synchronous, so "s" is already stored when the service call below is made.
        fragment.prefsEditor.putBoolean("s", isChecked).commit();

        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedSettings();
        }
    }
}

/*
 * Stores the show-units checkbox state under "bw" with a synchronous commit. If the service
 * instance exists, it then has the service reload the speed-limit settings.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

class ShowUnitsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SpeedLimitFragment self;

    ShowUnitsCheckListener(SpeedLimitFragment self) {
        this.self = self;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        self.prefsEditor.putBoolean("bw", isChecked).commit();
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedLimitSettings();
        }
    }
}

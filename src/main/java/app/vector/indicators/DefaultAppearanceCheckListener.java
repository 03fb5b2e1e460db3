/*
 * Handles the default-appearance checkbox. It stores the flag under "bv", copies it into the
 * fragment's field, covers or uncovers the style rows, and asks a running service to reload the
 * speed-limit indicator.
 */
package app.vector.indicators;

import android.os.Build;
import android.widget.CheckBox;
import android.widget.CompoundButton;

class DefaultAppearanceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SpeedLimitFragment self;
    final CheckBox checkBoxShowUnits;

    DefaultAppearanceCheckListener(SpeedLimitFragment self, CheckBox checkBoxShowUnits) {
        this.self = self;
        this.checkBoxShowUnits = checkBoxShowUnits;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        self.prefsEditor.putBoolean("bv", isChecked).commit();
        self.defaultAppearance = isChecked;
        // Below API 11 no overlay view is added, so the show-units box is disabled here directly
        // while the default look is on.
        if (Build.VERSION.SDK_INT < 11) {
            checkBoxShowUnits.setEnabled(!self.defaultAppearance);
        }
        // Overlays
        if (isChecked) {
            self.enableOverlays();
        } else {
            self.disableOverlays();
        }
        // Update service
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedLimitIndicator();
        }
    }
}

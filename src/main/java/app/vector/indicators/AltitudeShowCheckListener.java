/*
 * Stores the checkbox state as "af" with a synchronous commit, then has the running service reload
 * the altitude settings.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

final class AltitudeShowCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AltitudeFragment preferenceOwner;
	
	AltitudeShowCheckListener(AltitudeFragment preferenceOwner) {
		this.preferenceOwner = preferenceOwner;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		preferenceOwner.prefsEditor.putBoolean("af", isChecked).commit();
		
		// This calls reloadAltitudeSettings, unlike the shape and reset handlers, which call
		// reloadAltitudeIndicator.
		if(preferenceOwner.isServiceRunning()) IndicatorService.getInstance().reloadAltitudeSettings();
	}
}

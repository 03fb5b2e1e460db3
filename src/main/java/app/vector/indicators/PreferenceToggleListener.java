package app.vector.indicators;

import android.widget.CompoundButton;

final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
	final AltitudeFragment preferenceOwner;
	
	PreferenceToggleListener(AltitudeFragment preferenceOwner) {
		this.preferenceOwner = preferenceOwner;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		preferenceOwner.prefsEditor.putBoolean("af", isChecked).commit();
		
		if(preferenceOwner.isServiceRunning()) IndicatorService.getInstance().reloadAltitudeSettings();
	}
}

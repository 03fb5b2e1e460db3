/*
 * Copies the altitude indicator's stored style into three other sets of keys in one synchronous
 * commit, then reloads those three indicators if the service runs. Values are read from prefs at
 * click time, not from the controls, so only what was already committed is copied. For example, if
 * "ai" was never stored, "v", "at" and "be" all get 5.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.Color;

class AltitudeApplyAllConfirmListener implements DialogInterface.OnClickListener{
	
	/**
	 * Gives access to the fragment's prefs, prefsEditor and isServiceRunning as owner.owner.
	 */
	final AltitudeApplyAllClickListener owner;
	
	AltitudeApplyAllConfirmListener(AltitudeApplyAllClickListener listener) {
		super();
		this.owner = listener;
	}
	
	/**
	 * Copies this fragment's shape, "ag", size and four colors to three other key sets in one
	 * commit. Read defaults equal those AltitudeResetConfirmListener writes, so unset keys copy the
	 * reset values. "ag" feeds two keys, "ai" three.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Copy this indicator's style to the other indicators
		this.owner.owner.prefsEditor
		.putBoolean("s", this.owner.owner.prefs.getBoolean("af", true))
		.putBoolean("t", this.owner.owner.prefs.getBoolean("ag", false))
		.putBoolean("as", this.owner.owner.prefs.getBoolean("ag", false))
		.putInt("v", this.owner.owner.prefs.getInt("ai", 5))
		.putInt("at", this.owner.owner.prefs.getInt("ai", 5))
		.putInt("be", this.owner.owner.prefs.getInt("ai", 5))

		// bg day
		.putInt("bcds", this.owner.owner.prefs.getInt("bcda", Color.WHITE))
		.putInt("bcdd", this.owner.owner.prefs.getInt("bcda", Color.WHITE))
		.putInt("bcdc", this.owner.owner.prefs.getInt("bcda", Color.WHITE))

		// bg night
		.putInt("bcns", this.owner.owner.prefs.getInt("bcna", 0xFF212121))
		.putInt("bcnd", this.owner.owner.prefs.getInt("bcna", 0xFF212121))
		.putInt("bcnc", this.owner.owner.prefs.getInt("bcna", 0xFF212121))

		// text day
		.putInt("tcds", this.owner.owner.prefs.getInt("tcda", Color.BLACK))
		.putInt("tcdd", this.owner.owner.prefs.getInt("tcda", Color.BLACK))
		.putInt("tcdc", this.owner.owner.prefs.getInt("tcda", Color.BLACK))

		// text night
		.putInt("tcns", this.owner.owner.prefs.getInt("tcna", Color.WHITE))
		.putInt("tcnd", this.owner.owner.prefs.getInt("tcna", Color.WHITE))
		.putInt("tcnc", this.owner.owner.prefs.getInt("tcna", Color.WHITE)).commit();

		// reload the other indicators
		if (this.owner.owner.isServiceRunning()) {
			// Only these three indicators are reloaded, and only while the service runs.
			IndicatorService.getInstance().reloadSpeedIndicator();
			// The altitude indicator itself is not reloaded, because none of its own keys were
			// written above.
			IndicatorService.getInstance().reloadDirectionIndicator();
			// "be", "bcdc", "bcnc", "tcdc" and "tcnc", which CoordinatesResetConfirmListener
			// writes, are all set above before this reload.
			IndicatorService.getInstance().reloadCoordinatesIndicator();
		}
	}
}

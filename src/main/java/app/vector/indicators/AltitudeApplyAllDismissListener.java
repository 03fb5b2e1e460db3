/*
 * Undoes the setIndicatorsHidden(true, 2) call made as the apply-to-all dialog opened, by passing
 * false with 2 when the dialog is dismissed.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class AltitudeApplyAllDismissListener implements DialogInterface.OnDismissListener {
	/**
	 * Gives access to the fragment as owner.owner for the service check.
	 */
	final AltitudeApplyAllClickListener owner;
	
	AltitudeApplyAllDismissListener(AltitudeApplyAllClickListener listener) {
		super();
		this.owner = listener;
	}
	
	/**
	 * Runs on OK, cancel or back alike, clearing the flag 2 set when the dialog opened.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// to force hide indicator if not active
		if (this.owner.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorsHidden(false, 2);
	}
}

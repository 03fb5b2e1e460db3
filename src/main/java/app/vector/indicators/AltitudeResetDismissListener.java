/*
 * Passes false with 2 to setIndicatorsHidden when the reset dialog closes by any route, undoing
 * the call made as it opened.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class AltitudeResetDismissListener implements DialogInterface.OnDismissListener{
	final AltitudeResetClickListener owner;
	
	AltitudeResetDismissListener(AltitudeResetClickListener listener) {
		super();
		this.owner = listener;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// to hide indicator if not active
		if (this.owner.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorsHidden(false, 2);
	}
}

/*
 * Pairs with CoordinatesResetClickListener: if the service runs, it passes false with 2 to
 * setIndicatorsHidden after OK, cancel or back.
 */
package app.vector.indicators;

import android.content.DialogInterface;

/**
 * Hides the indicator addressed by 2 again, whichever way the reset dialog closes.
 */
class CoordinatesResetDismissListener implements DialogInterface.OnDismissListener {
	
	/**
	 * Gives access to the fragment as parent.host.
	 */
	final CoordinatesResetClickListener parent;
	
	CoordinatesResetDismissListener(CoordinatesResetClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (parent.host.isServiceRunning()) {
			IndicatorService.getInstance().setIndicatorsHidden(false, 2);
		}
	}
	
}

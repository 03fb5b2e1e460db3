/*
 * Opens the altitude apply-to-all confirmation. If the service runs, it first calls
 * setIndicatorsHidden(true, 2). OK goes to AltitudeApplyAllConfirmListener, and cancel has a null
 * listener, so it only dismisses.
 */
package app.vector.indicators;

import android.view.View;

class AltitudeApplyAllClickListener implements View.OnClickListener {
	/**
	 * The confirm and dismiss listeners reach the fragment's prefs and service check through this
	 * field, as owner.owner.
	 */
	final AltitudeFragment owner;
	
	AltitudeApplyAllClickListener(AltitudeFragment fragment) {
		super();
		this.owner = fragment;
	}
	
	/**
	 * The dismiss listener clears flag 2 whichever way the dialog closes. OK runs
	 * AltitudeApplyAllConfirmListener.
	 */
	@Override
	public void onClick(View v) {
		// to show indicator if not active
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorsHidden(true, 2);
		
		// Show dialog
		new android.support.v7.app.AlertDialog.Builder(this.owner.getActivity()).setTitle(R.string.applyToAll).setOnDismissListener(new AltitudeApplyAllDismissListener(this))
		.setMessage(R.string.apply_all_message)
		.setPositiveButton(R.string.ok, new AltitudeApplyAllConfirmListener(this)).setNegativeButton(R.string.cancel, null).create().show();
	}
}

package app.vector.indicators;

import android.view.View;

class AltitudeApplyAllClickListener implements View.OnClickListener {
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
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorVisible(true, 2);
		
		// Show dialog
		new android.support.v7.a.t(this.owner.c()).a(R.string.applyToAll).a(new AltitudeApplyAllDismissListener(this))
		.b(R.string.apply_all_message)
		.a(R.string.ok, new AltitudeApplyAllConfirmListener(this)).b(R.string.cancel, null).b().show();
	}
}

package app.vector.indicators;

import android.view.View;

class ApplyAllClickListener2 implements View.OnClickListener {
	final AltitudeFragment owner;
	
	ApplyAllClickListener2(AltitudeFragment fragment) {
		super();
		this.owner = fragment;
	}
	
	/**
	 * The dismiss listener clears flag 2 whichever way the dialog closes. OK runs
	 * ApplyAllConfirmListener.
	 */
	@Override
	public void onClick(View v) {
		// to show indicator if not active
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorsHidden(true, 2);
		
		// Show dialog
		new android.support.v7.a.t(this.owner.c()).a(R.string.applyToAll).a(new ApplyAllDismissListener2(this))
		.b(R.string.apply_all_message)
		.a(R.string.ok, new ApplyAllConfirmListener(this)).b(R.string.cancel, null).b().show();
	}
}

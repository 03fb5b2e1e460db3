package app.vector.indicators;

import android.content.DialogInterface;

class ResetStyleDismissListener2 implements DialogInterface.OnDismissListener{
	final ResetStyleClickListener2 owner;
	
	ResetStyleDismissListener2(ResetStyleClickListener2 listener) {
		super();
		this.owner = listener;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// to hide indicator if not active
		if (this.owner.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorsHidden(false, 2);
	}
}

/*
 * Opens the color picker for a tapped altitude swatch, passing the view and the tag "a", then
 * calls setIndicatorsHidden(true, 2) if the service runs.
 */
package app.vector.indicators;

import android.view.View;

import app.vector.indicators.utils.ColorPickerDialog;

class AltitudeColorClickListener implements View.OnClickListener {
	final AltitudeFragment owner;
	/**
	 * Built outside this listener; only createColorListDialog is used here.
	 */
	final ColorPickerDialog picker;
	
	AltitudeColorClickListener(AltitudeFragment fragment, ColorPickerDialog dialog) {
		super();
		this.owner = fragment;
		this.picker = dialog;
	}
	
	/**
	 * Flag 2 is set through the service so the indicator shows while its color is picked. This
	 * happens only when the service is running.
	 */
	@Override
	public void onClick(View v) {
		// show color picker dialog
		this.picker.createColorListDialog(v, "a").show();
		
		// to force show indicator when not active
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorsHidden(true, 2);
	}
}

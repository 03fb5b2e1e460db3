/*
 * Persists the altitude size slider as "ai" when a drag ends, then asks the running service to
 * refresh the altitude indicator. Intermediate progress changes are ignored.
 */
package app.vector.indicators;

import android.widget.SeekBar;

class AltitudeSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AltitudeFragment owner;
	
	AltitudeSizeSeekBarListener(AltitudeFragment fragment) {
		super();
		this.owner = fragment;
	}
	
	/**
	 * This is empty, so changes during a drag and progress set from code through setProgress are
	 * not saved here.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Saves only when the drag ends, giving one commit per gesture rather than one per step, then
	 * calls refreshAltitudeIndicator.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// This method gets called when the user stops touching the SeekBar
		// Save it to prefs
		this.owner.prefsEditor.putInt("ai", seekBar.getProgress()).commit();
		
		// Update indicator
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().refreshAltitudeIndicator();
	}
}

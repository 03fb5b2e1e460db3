/*
 * Opens the altitude reset-style confirmation. It calls setIndicatorsHidden(true, 2) first when
 * the service runs. AltitudeResetDismissListener undoes that on any close, and
 * AltitudeResetConfirmListener writes the defaults on OK. Cancel has a null listener, so it only
 * dismisses.
 */
package app.vector.indicators;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Holds the fragment's controls and color previews so AltitudeResetConfirmListener can return them
 * to the defaults after writing them.
 */
class AltitudeResetClickListener implements View.OnClickListener {
	/**
	 * Set back to checked on reset, matching "af" written as true.
	 */
	final CheckBox checkBox;
	/**
	 * Set to position 0 on reset.
	 */
	final Spinner spinner;
	/**
	 * Given the primary rectangle shape on reset, since "ag" becomes false.
	 */
	final View rectangleView;
	/**
	 * Given the gray circle shape on reset.
	 */
	final View circleView;
	/**
	 * Set to 5 on reset, matching "ai".
	 */
	final SeekBar seekBar;
	/**
	 * Each of the four previews gets a white rectangle tinted with its reset color.
	 */
	final ImageView dayColorPreview;
	final ImageView nightColorPreview;
	final ImageView dayTextColorPreview;
	final ImageView nightTextColorPreview;
	final AltitudeFragment owner;
	
	AltitudeResetClickListener(AltitudeFragment fragment, CheckBox box, Spinner spinnerView, View rectangle, View circle, SeekBar bar, ImageView dayColor, ImageView nightColor, ImageView dayTextColor, ImageView nightTextColor) {
		super();
		this.owner = fragment;
		this.checkBox = box;
		this.spinner = spinnerView;
		this.rectangleView = rectangle;
		this.circleView = circle;
		this.seekBar = bar;
		this.dayColorPreview = dayColor;
		this.nightColorPreview = nightColor;
		this.dayTextColorPreview = dayTextColor;
		this.nightTextColorPreview = nightTextColor;
	}
	
	/**
	 * The indicator is forced visible while the dialog is open. AltitudeResetDismissListener clears
	 * flag 2 when it closes.
	 */
	@Override
	public void onClick(View v) {
		// to show indicator if not active
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorsHidden(true, 2);
		
		// show reset dialog
		new android.support.v7.app.AlertDialog.Builder(this.owner.getActivity()).setTitle(R.string.reset_style_title).setMessage(R.string.reset_style_message).setOnDismissListener(new AltitudeResetDismissListener(this)).setPositiveButton(R.string.ok, new AltitudeResetConfirmListener(this))
		.setNegativeButton(R.string.cancel, null).create().show();
	}
}

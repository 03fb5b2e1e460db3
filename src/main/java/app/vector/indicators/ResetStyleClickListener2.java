package app.vector.indicators;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Holds the fragment's controls and color previews so ResetStyleConfirmListener2 can return them
 * to the defaults after writing them.
 */
class ResetStyleClickListener2 implements View.OnClickListener {
	final CheckBox checkBox;
	final Spinner spinner;
	final View rectangleView;
	final View circleView;
	final SeekBar seekBar;
	final ImageView bgColorPreview;
	final ImageView bgTextColorPreview;
	final ImageView iconColorPreview;
	final ImageView iconTextColorPreview;
	final AltitudeFragment owner;
	
	ResetStyleClickListener2(AltitudeFragment fragment, CheckBox box, Spinner spinnerView, View rectangle, View circle, SeekBar bar, ImageView preview1, ImageView preview2, ImageView preview3, ImageView preview4) {
		super();
		this.owner = fragment;
		this.checkBox = box;
		this.spinner = spinnerView;
		this.rectangleView = rectangle;
		this.circleView = circle;
		this.seekBar = bar;
		this.bgColorPreview = preview1;
		this.bgTextColorPreview = preview2;
		this.iconColorPreview = preview3;
		this.iconTextColorPreview = preview4;
	}
	
	/**
	 * The indicator is forced visible while the dialog is open. ResetStyleDismissListener2 clears
	 * flag 2 when it closes.
	 */
	@Override
	public void onClick(View v) {
		// to show indicator if not active
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorVisible(true, 2);
		
		// show reset dialog
		new android.support.v7.app.AlertDialog.Builder(this.owner.getActivity()).setTitle(R.string.reset_style_title).setMessage(R.string.reset_style_message).setOnDismissListener(new ResetStyleDismissListener2(this)).setPositiveButton(R.string.ok, new ResetStyleConfirmListener2(this))
		.setNegativeButton(R.string.cancel, null).create().show();
	}
}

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
	
	AltitudeResetClickListener(AltitudeFragment fragment, CheckBox box, Spinner spinnerView, View rectangle, View circle, SeekBar bar, ImageView preview1, ImageView preview2, ImageView preview3, ImageView preview4) {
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
	 * The indicator is forced visible while the dialog is open. AltitudeResetDismissListener clears
	 * flag 2 when it closes.
	 */
	@Override
	public void onClick(View v) {
		// to show indicator if not active
		if (this.owner.isServiceRunning()) IndicatorService.getInstance().setIndicatorVisible(true, 2);
		
		// show reset dialog
		new android.support.v7.a.t(this.owner.c()).a(R.string.reset_style_title).b(R.string.reset_style_message).a(new AltitudeResetDismissListener(this)).a(R.string.ok, new AltitudeResetConfirmListener(this))
		.b(R.string.cancel, null).b().show();
	}
}

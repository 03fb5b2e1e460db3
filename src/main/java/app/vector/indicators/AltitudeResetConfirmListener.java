/*
 * Writes the default altitude style in one commit, then brings the fragment's controls and four
 * color previews in line with those defaults. It then reloads the altitude indicator if the
 * service runs. The views come from AltitudeResetClickListener. Prefs are written first so the
 * previews can read the stored colors back.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

class AltitudeResetConfirmListener implements DialogInterface.OnClickListener{
	
	/**
	 * Gives direct access to the views, and to the fragment's prefs and activity as owner.owner.
	 */
	final AltitudeResetClickListener owner;
	
	AltitudeResetConfirmListener(AltitudeResetClickListener listener) {
		super();
		this.owner = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// These defaults must match what AltitudeApplyAllConfirmListener and the previews read back:
		// background white by day and 0xFF212121 by night, text black by day and white by night,
		// size 5.
		this.owner.owner.prefsEditor
		.putBoolean("af", true)
		// general
				.putFloat("ah", 1.0f)
				.putBoolean("ag", false)
				.putInt("ai", 5)

				// bg day
				.putInt("bcda", Color.WHITE)
				// bg night
				.putInt("bcna", 0xFF212121)
				// text day
				.putInt("tcda", Color.BLACK)
				// text night
				.putInt("tcna", Color.WHITE).commit();
		
		// update the controls
		this.owner.checkBox.setChecked(true);
		// The controls are set to the written values; the seek bar's 5 matches "ai".
		this.owner.spinner.setSelection(0);
		
		// change the active box
		this.owner.rectangleView.setBackgroundResource(R.drawable.rectangle_shape_primary);
		// The circle goes gray because "ag" is now false, the same pair of shapes
		// AltitudeSquareClickListener sets.
		this.owner.circleView.setBackgroundResource(R.drawable.circle_shape_gray);
		
		// Reset the seek bar
		this.owner.seekBar.setProgress(5);
		
		// Reset color previews
		Drawable dayColorDrawable;
		// These are left unassigned here; Java accepts this because both branches below assign all
		// four.
		Drawable nightColorDrawable;
		Drawable dayTextColorDrawable;
		Drawable nightTextColorDrawable;
		// Context.getDrawable(int) needs API 21. Each preview gets its own drawable because each
		// carries a different color filter.
		if (Build.VERSION.SDK_INT >= 21) {
			dayColorDrawable = this.owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);
			nightColorDrawable = this.owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);
			dayTextColorDrawable = this.owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);
			nightTextColorDrawable = this.owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);
		} else {
			// Resources.getDrawable(int) is deprecated from API 22 but is the only single-argument
			// form before API 21.
			dayColorDrawable = this.owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
			nightColorDrawable = this.owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
			dayTextColorDrawable = this.owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
			nightTextColorDrawable = this.owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
		}
		// Colors are read back after the commit, so the previews show exactly what was stored.
		dayColorDrawable.setColorFilter(this.owner.owner.prefs.getInt("bcda", Color.WHITE), PorterDuff.Mode.MULTIPLY);
		// MULTIPLY of the white shape by a color yields that color, so the preview shows the
		// stored value; here "bcda" was just written as Color.WHITE, so it stays white.
		this.owner.dayColorPreview.setImageDrawable(dayColorDrawable);
		nightColorDrawable.setColorFilter(this.owner.owner.prefs.getInt("bcna", 0xFF212121), PorterDuff.Mode.MULTIPLY);
		// The fallback 0xFF212121 equals the value just written, so the preview still shows the
		// default if the commit returned false and no earlier value existed.
		this.owner.nightColorPreview.setImageDrawable(nightColorDrawable);
		dayTextColorDrawable.setColorFilter(this.owner.owner.prefs.getInt("tcda", Color.BLACK), PorterDuff.Mode.MULTIPLY);
		this.owner.dayTextColorPreview.setImageDrawable(dayTextColorDrawable);
		nightTextColorDrawable.setColorFilter(this.owner.owner.prefs.getInt("tcna", Color.WHITE), PorterDuff.Mode.MULTIPLY);
		this.owner.nightTextColorPreview.setImageDrawable(nightTextColorDrawable);

		// update indicator itself
		if (this.owner.owner.isServiceRunning()) IndicatorService.getInstance().reloadAltitudeIndicator();
	}
}

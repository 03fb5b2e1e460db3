/*
 * Calls setIndicatorsHidden(true, 2) when the service runs, then shows a confirmation built on the
 * fragment's context. OK goes to CoordinatesResetConfirmListener, which reads the fields below.
 * Cancel has a null listener and only dismisses, and every close reaches
 * CoordinatesResetDismissListener.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Opens the reset-style confirmation for CoordinatesFragment. It holds the style views so
 * CoordinatesResetConfirmListener can refresh them after the reset.
 */
class CoordinatesResetClickListener implements View.OnClickListener {
	
	/**
	 * The fragment whose prefs, editor, context and service check the confirm and dismiss
	 * listeners use.
	 */
	final CoordinatesFragment host;
	/**
	 * Given R.style.selectedText on reset.
	 */
	final TextView selectedLabel;
	/**
	 * Given R.style.unselectedText on reset.
	 */
	final TextView unselectedLabel;
	/**
	 * Set to 5 on reset, matching "be".
	 */
	final SeekBar sizeSeekBar;
	/**
	 * Each swatch gets a white rectangle tinted with its own key: "bcdc", "bcnc", "tcdc" or "tcnc"
	 * in field order.
	 */
	final ImageView dayColorSwatch;
	final ImageView nightColorSwatch;
	final ImageView dayTextColorSwatch;
	final ImageView nightTextColorSwatch;
	
	CoordinatesResetClickListener(CoordinatesFragment parent,
			TextView selectedLabel, TextView unselectedLabel,
			SeekBar sizeSeekBar, ImageView dayColorSwatch,
			ImageView nightColorSwatch, ImageView dayTextColorSwatch,
			ImageView nightTextColorSwatch) {
		this.host = parent;
		this.selectedLabel = selectedLabel;
		this.unselectedLabel = unselectedLabel;
		this.sizeSeekBar = sizeSeekBar;
		this.dayColorSwatch = dayColorSwatch;
		this.nightColorSwatch = nightColorSwatch;
		this.dayTextColorSwatch = dayTextColorSwatch;
		this.nightTextColorSwatch = nightTextColorSwatch;
	}
	
	@Override
	public void onClick(View v) {
		// While the dialog is open, the indicator addressed by 2 is made visible so the result can
		// be seen. CoordinatesResetDismissListener hides it again however the dialog closes: OK, cancel
		// or back.
		if (host.isServiceRunning()) {
			IndicatorService.getInstance().setIndicatorsHidden(true, 2);
		}
		
		new AlertDialog.Builder(host.getContext())
				.setTitle(R.string.reset_style_title)
				.setOnDismissListener(new CoordinatesResetDismissListener(this))
				.setMessage(R.string.reset_style_message)
				.setPositiveButton(R.string.ok, new CoordinatesResetConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).create().show();
	}
	
}

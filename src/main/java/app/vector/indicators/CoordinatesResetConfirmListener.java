/*
 * Writes the default coordinates style in one commit, then restyles the two labels and sets the
 * size bar to 5. Each color swatch gets a white rectangle tinted with its stored color, and the
 * coordinates indicator is reloaded if the service runs. All views come from
 * CoordinatesResetClickListener.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

class CoordinatesResetConfirmListener implements DialogInterface.OnClickListener {
	
	/**
	 * Gives access to the views, and to the fragment as parent.host.
	 */
	final CoordinatesResetClickListener parent;
	
	CoordinatesResetConfirmListener(CoordinatesResetClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The defaults are committed before the swatches below read the same keys back, so the
		// swatches show the new values. The getInt fallbacks below equal these defaults.
		parent.host.prefsEditor.putBoolean("bd", true).putInt("be", 5)
				.putInt("bcdc", 0xffffffff).putInt("bcnc", 0xff212121)
				.putInt("tcdc", 0xff000000).putInt("tcnc", 0xffffffff)
				.commit();
		
		// Before API 23 only the (Context, int) form of setTextAppearance exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// After a reset, the label held as selectedLabel always ends up styled as selected,
			// whatever was chosen before.
			parent.selectedLabel.setTextAppearance(parent.host.getContext(),
					R.style.selectedText);
			parent.unselectedLabel.setTextAppearance(parent.host.getContext(),
					R.style.unselectedText);
		} else {
			parent.selectedLabel.setTextAppearance(R.style.selectedText);
			parent.unselectedLabel.setTextAppearance(R.style.unselectedText);
		}
		
		// Matches the size of 5 written to "be".
		parent.sizeSeekBar.setProgress(5);
		
		// Java would also accept these without initial values, since both branches below assign
		// all four.
		Drawable dayColorDrawable = null;
		Drawable nightColorDrawable = null;
		Drawable dayTextColorDrawable = null;
		Drawable nightTextColorDrawable = null;
		
		// Context.getDrawable exists from API 21 on. Older versions go through
		// Resources.getDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dayColorDrawable = parent.host.getContext().getDrawable(
					R.drawable.rectangle_shape_white);
			nightColorDrawable = parent.host.getContext().getDrawable(
					R.drawable.rectangle_shape_white);
			dayTextColorDrawable = parent.host.getContext().getDrawable(
					R.drawable.rectangle_shape_white);
			nightTextColorDrawable = parent.host.getContext().getDrawable(
					R.drawable.rectangle_shape_white);
		} else {
			// Resources.getDrawable(int) without a theme is deprecated from API 22, yet it is the
			// only single-argument form before API 21.
			dayColorDrawable = parent.host.getResources().getDrawable(
					R.drawable.rectangle_shape_white);
			nightColorDrawable = parent.host.getResources().getDrawable(
					R.drawable.rectangle_shape_white);
			dayTextColorDrawable = parent.host.getResources().getDrawable(
					R.drawable.rectangle_shape_white);
			nightTextColorDrawable = parent.host.getResources().getDrawable(
					R.drawable.rectangle_shape_white);
		}
		
		// Each swatch gets its own drawable so each can carry its own color. MULTIPLY tints the
		// shape with the stored color.
		dayColorDrawable.setColorFilter(
				parent.host.prefs.getInt("bcdc", 0xffffffff),
				PorterDuff.Mode.MULTIPLY);
		// Example: "bcdc" was just set to 0xffffffff, and multiplying white by white keeps the
		// swatch white.
		parent.dayColorSwatch.setImageDrawable(dayColorDrawable);
		nightColorDrawable.setColorFilter(
				parent.host.prefs.getInt("bcnc", 0xff212121),
				PorterDuff.Mode.MULTIPLY);
		// If the commit returned false and no earlier value was stored, the fallback still yields
		// the default.
		parent.nightColorSwatch.setImageDrawable(nightColorDrawable);
		
		dayTextColorDrawable.setColorFilter(
				parent.host.prefs.getInt("tcdc", 0xff000000),
				PorterDuff.Mode.MULTIPLY);
		// Text colors are shown the same way as background colors, as a tinted filled rectangle.
		parent.dayTextColorSwatch.setImageDrawable(dayTextColorDrawable);
		nightTextColorDrawable.setColorFilter(
				parent.host.prefs.getInt("tcnc", 0xffffffff),
				PorterDuff.Mode.MULTIPLY);
		parent.nightTextColorSwatch.setImageDrawable(nightTextColorDrawable);
		
		// Reloaded only after the commit, so the running indicator reads the reset style.
		if (parent.host.isServiceRunning()) {
			IndicatorService.getInstance().reloadCoordinatesIndicator();
		}
	}
	
}

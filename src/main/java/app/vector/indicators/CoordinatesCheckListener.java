/*
 * Saves the coordinates checkbox as "bc" and keeps activeIndicatorCount in step. When the count
 * reaches zero it shows the no-indicator snackbar, and it tells a running IndicatorService to
 * reload its coordinates indicator.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

final class CoordinatesCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainFragment fragment;
	
	CoordinatesCheckListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if(isChecked) {
			fragment.prefsEditor.putBoolean("bc", true).commit();
			
			++fragment.activeIndicatorCount;
		} else {
			fragment.prefsEditor.putBoolean("bc", false).commit();
			
			--fragment.activeIndicatorCount;
		}
		
		// Unchecking the last enabled box takes the count from 1 to 0, which rebuilds and shows
		// the snackbar.
		if(fragment.activeIndicatorCount == 0) {
			fragment.updateSnackbar();
			fragment.snackbar.show();
		}
		else fragment.snackbar.dismiss();
		
		if(fragment.isIndicatorServiceRunning()) IndicatorService.getInstance().reloadCoordinatesIndicator();
	}
}

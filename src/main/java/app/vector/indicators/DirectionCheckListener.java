/*
 * Saves the direction checkbox as "ar" and keeps activeIndicatorCount in step. MainFragment
 * attaches this listener only while "o" is false, so it never runs when a needed sensor is
 * missing.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

final class DirectionCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainFragment fragment;
	
	DirectionCheckListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if(isChecked) {
			fragment.prefsEditor.putBoolean("ar", true).commit();
			
			++fragment.activeIndicatorCount;
		} else {
			fragment.prefsEditor.putBoolean("ar", false).commit();
			
			--fragment.activeIndicatorCount;
		}
		
		if(fragment.activeIndicatorCount == 0) {
			fragment.updateSnackbar();
			fragment.snackbar.show();
		}
		else fragment.snackbar.dismiss();
		
		// A stopped service has no instance, so in that case only the saved pref changes.
		if(fragment.isIndicatorServiceRunning()) IndicatorService.getInstance().reloadDirectionIndicator();
	}
}

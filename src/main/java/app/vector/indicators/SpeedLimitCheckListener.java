/*
 * Saves the speed-limit checkbox as "bu" only when the full version is owned. Otherwise it shows
 * the full-version dialog and unchecks the box.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

final class SpeedLimitCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainFragment fragment;
	
	SpeedLimitCheckListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if(isChecked) {
			if(fragment.fullVersionPurchased) {
				fragment.prefsEditor.putBoolean("bu", true).commit();
				
				++fragment.activeIndicatorCount;
			} else {
				fragment.showFullVersionDialog();
				// This re-enters the listener with false, which writes "bu" as false without
				// touching the count, because the count was never raised.
				buttonView.setChecked(false);
			}
		} else {
			fragment.prefsEditor.putBoolean("bu", false).commit();
			
			// Without the purchase, the box never counted toward the total, matching onCreateView.
			if(fragment.fullVersionPurchased) {
				--fragment.activeIndicatorCount;
			}
		}
		
		if(fragment.activeIndicatorCount == 0) {
			fragment.updateSnackbar();
			fragment.snackbar.show();
		}
		else fragment.snackbar.dismiss();
		
		if(fragment.isIndicatorServiceRunning()) IndicatorService.getInstance().reloadSpeedLimitIndicator();
	}
}

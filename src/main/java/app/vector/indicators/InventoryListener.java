/*
 * Handles the startup inventory query that SetupFinishedListener starts. It turns the owned items
 * into fullVersionPurchased, the "p" pref, the speed-limit label and whether the upgrade button is
 * shown.
 */
package app.vector.indicators;

import android.util.Log;

import asd.vector.indicators.state.BillingResult;
import asd.vector.indicators.state.InventoryQueryListener;
import asd.vector.indicators.state.OwnedItems;

final class InventoryListener implements InventoryQueryListener {
	final MainFragment fragment;
	
	InventoryListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onQueryFinished(final BillingResult requestState, final OwnedItems requestResult) {
		// did the request fail?
		if (requestState.isFailure()) {
			// handle error
			Log.d("MainFragment", "INVENTORY FAILURE");
			
			fragment.showBillingError(requestState);
		} else { // request successful
			// does the user have the premium upgrade? (the box is unchecked first, while it still counts)
			if (!requestResult.hasFullVersion()) fragment.speedLimitCheckBox.setChecked(false);
			// Example: "p" was 1, the box is checked and the count is 1. Unchecking it here runs
			// SpeedLimitCheckListener while fullVersionPurchased is still true, so the count drops
			// to 0 and the snackbar shows.
			fragment.fullVersionPurchased = requestResult.hasFullVersion();
			
			Log.d("MainFragment", "PURCHASED: " + fragment.fullVersionPurchased);

			if (!fragment.fullVersionPurchased) {
				// if full version button isn't present
				if (fragment.fullVersionContainer.findViewById(R.id.fullVersionButton) == null)
					// then add it
					fragment.fullVersionContainer.addView(fragment.fullVersionButton);

				// disable full-version-only indicators
				fragment.prefsEditor.putInt("p", 0).commit();
				// Also clears "bu" so the speed-limit box starts unchecked the next time the view
				// is built.
				fragment.prefsEditor.putBoolean("bu", false).commit();
				
				fragment.speedLimitIndicatorText.setText(R.string.speed_limit_star);
			} else {
				fragment.prefsEditor.putInt("p", 1).commit();
				fragment.speedLimitIndicatorText.setText(R.string.speed_limit);
			}
		}
		
		// This is set on failure too, so the edit buttons unlock even when billing could not
		// answer.
		fragment.setupDone = true;
	}
}

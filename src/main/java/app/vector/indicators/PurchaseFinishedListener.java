/*
 * Receives the outcome of a subscription purchase launched by SubscriptionClickListener. A failure
 * goes to showBillingError. A success for one of the four listed SKUs unlocks the full version in
 * memory, in prefs and on screen.
 */
package app.vector.indicators;

import android.util.Log;

import asd.vector.indicators.state.BillingResult;
import asd.vector.indicators.state.PurchaseInfo;
import asd.vector.indicators.state.PurchaseListener;

final class PurchaseFinishedListener implements PurchaseListener {
	final MainFragment fragment;
	
	PurchaseFinishedListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onResult(final BillingResult requestState, final PurchaseInfo purchase) {
		// A success with any other SKU matches neither branch and changes nothing.
		if (requestState.isFailure()) {
			// handle error
			Log.d("MainFragment", "Error purchasing: " + requestState);

			fragment.showBillingError(requestState);
		} else if (purchase.getSku().equals("asd") || purchase.getSku().equals("asd_2") || purchase.getSku().equals("asd_5")
				|| purchase.getSku().equals("asd_10")) {
			Log.d("MainFragment", "PURCHASE SUCCESSFUL");

			fragment.fullVersionPurchased = true;

			// Removes the upgrade button only if InventoryListener had put it back.
			if (fragment.fullVersionContainer.findViewById(R.id.fullVersionButton) != null)
				fragment.fullVersionContainer.removeView(fragment.fullVersionButton);

			// store the purchased state and the purchase time locally
			fragment.prefsEditor.putInt("p", 1).putLong("cu", System.currentTimeMillis())
					.putBoolean("bt", true).commit();
			
			fragment.speedLimitIndicatorText.setText(R.string.speed_limit);
		}
	}
	
}

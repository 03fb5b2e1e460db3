/*
 * Receives the billing setup status started in checkPurchases. On success it chains the inventory
 * query to the InventoryListener it was given.
 */
package app.vector.indicators;

import android.util.Log;

import asd.vector.indicators.state.BillingResult;
import asd.vector.indicators.state.InventoryQueryListener;
import asd.vector.indicators.state.SetupListener;

final class SetupFinishedListener implements SetupListener {
	final MainFragment fragment;
	final InventoryQueryListener inventoryListener;
	
	SetupFinishedListener(final MainFragment fragment, final InventoryQueryListener resultCallback) {
		this.fragment = fragment;
		this.inventoryListener = resultCallback;
	}
	
	@Override
	public void onStatus(final BillingResult requestState) {
		// fail
		if (!requestState.isSuccess()) {
			Log.e("MainFragment", "Problem setting up In-app Billing: " + requestState);
			
			fragment.showBillingError(requestState);
			
			// A failure still ends the purchase check, so the edit buttons unlock while the
			// subscription dialog stays closed.
			fragment.setupDone = true;
			fragment.subscriptionsAvailable = false;
			
			return;
		}
		// success
		fragment.billingHelper.queryInventory(inventoryListener);
		
		// Set right after the query starts, without waiting for its answer.
		fragment.subscriptionsAvailable = true;
	}
	
}

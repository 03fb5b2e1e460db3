/*
 * Answers the inventory query started by showSubscriptionDialog by wiring the dialog's four tier
 * buttons. Each owned SKU gets gray text and ownedListener, and every other SKU gets
 * unownedListener. In MainFragment these are AlreadyHaveSubsClickListener and
 * SubscriptionClickListener, so an owned tier opens the already-subscribed dialog instead of a
 * purchase. The buttons come from the layout with no listener, so until this answer arrives, or
 * after a failed query, taps on them do nothing.
 */
package app.vector.indicators;

import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import asd.vector.indicators.state.BillingResult;
import asd.vector.indicators.state.InventoryQueryListener;
import asd.vector.indicators.state.OwnedItems;

final class SubscriptionInventoryListener implements InventoryQueryListener {
	final MainFragment fragment;
	
	final Button buttonSubscription1, buttonSubscription2, buttonSubscription5, buttonSubscription10;
	
	final View.OnClickListener ownedListener, unownedListener;
	
	/**
	 * The constructor takes the first button before the two listeners and the other buttons after
	 * them, so callers must keep that order.
	 */
	SubscriptionInventoryListener(final MainFragment fragment, final Button buttonSubscription1, final View.OnClickListener ownedListener,
			final View.OnClickListener unownedListener, final Button buttonSubscription2, final Button buttonSubscription5, final Button buttonSubscription10) {
		
		this.fragment = fragment;
		this.buttonSubscription1 = buttonSubscription1;
		this.ownedListener = ownedListener;
		this.unownedListener = unownedListener;
		this.buttonSubscription2 = buttonSubscription2;
		this.buttonSubscription5 = buttonSubscription5;
		this.buttonSubscription10 = buttonSubscription10;
	}
	
	@Override
	public void onQueryFinished(final BillingResult requestState, final OwnedItems requestResult) {
		// query inventory succeeded
		if (requestState.isSuccess()) {
			// if user already has subscription, offer him ability to just
			// re-enter sub
			if (requestResult.owns("asd_1")) {
				// Example: owning only "asd_5" grays just that button, and the other three still
				// launch purchases.
				buttonSubscription1.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.unselectedGray));
				buttonSubscription1.setOnClickListener(ownedListener);
			} else
				buttonSubscription1.setOnClickListener(unownedListener);
			if (requestResult.owns("asd_2")) {
				buttonSubscription2.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.unselectedGray));
				buttonSubscription2.setOnClickListener(ownedListener);
			} else
				buttonSubscription2.setOnClickListener(unownedListener);
			if (requestResult.owns("asd_5")) {
				buttonSubscription5.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.unselectedGray));
				buttonSubscription5.setOnClickListener(ownedListener);
			} else
				buttonSubscription5.setOnClickListener(unownedListener);
			if (requestResult.owns("asd_10")) {
				buttonSubscription10.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.unselectedGray));
				buttonSubscription10.setOnClickListener(ownedListener);
			} else
				buttonSubscription10.setOnClickListener(unownedListener);
		} else {
			Log.d("MainFragment", "QUERY INVENTORY FAILED");
		}
	}
	
}

/*
 * Turns a tap on one of the four tier buttons into a subscription launch, passing the tier index
 * and the shared PurchaseFinishedListener that receives the result.
 */
package app.vector.indicators;

import android.view.View;

import asd.vector.indicators.state.PurchaseListener;

final class SubscriptionClickListener implements View.OnClickListener {
	final PurchaseListener purchaseListener;
	final MainFragment fragment;
	
	SubscriptionClickListener(final MainFragment fragment, final PurchaseListener purchaseListener) {
		this.fragment = fragment;
		this.purchaseListener = purchaseListener;
	}
	
	@Override
	public void onClick(final View v) {
		// Ids map to indexes 0 to 3 in dialog order, from buttonSubscription1 as 0 to
		// buttonSubscription10 as 3. Any other id does nothing.
		switch (v.getId()) {
		case R.id.buttonSubscription1:
			fragment.billingHelper.launchSubscription(fragment.getActivity(), purchaseListener, 0);
			break;
		case R.id.buttonSubscription2:
			fragment.billingHelper.launchSubscription(fragment.getActivity(), purchaseListener, 1);
			break;
		case R.id.buttonSubscription5:
			fragment.billingHelper.launchSubscription(fragment.getActivity(), purchaseListener, 2);
			break;
		case R.id.buttonSubscription10:
			fragment.billingHelper.launchSubscription(fragment.getActivity(), purchaseListener, 3);
			break;
		default:
			break;
		}
	}
	
}

/*
 * Opens the subscription dialog from the Subscribe button of the prompt shown in
 * MainFragment.onCreate.
 */
package app.vector.indicators;

import android.content.DialogInterface;

final class SubscribeClickListener implements DialogInterface.OnClickListener {
	final MainFragment fragment;
	
	SubscribeClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		fragment.showSubscriptionDialog();
	}
	
}

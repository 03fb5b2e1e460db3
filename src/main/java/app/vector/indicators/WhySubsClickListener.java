/*
 * Shows the why-subscriptions explanation, opened from the subscription dialog and titled with
 * that button's own label. Its Back button only closes it.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class WhySubsClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	WhySubsClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		final AlertDialog.Builder whySubsDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
		whySubsDialogBuilder.setTitle(R.string.whySubsButton).setMessage(R.string.whySubs).setPositiveButton(R.string.back, null);
		whySubsDialogBuilder.create().show();
	}
}

/*
 * Shows a confirm dialog when the user taps a subscription tier they already own. OK hands this
 * listener to AlreadyHaveSubsOkListener, and Back only closes the dialog.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class AlreadyHaveSubsClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	AlreadyHaveSubsClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		final AlertDialog.Builder alreadyHaveSubsDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
		alreadyHaveSubsDialogBuilder.setMessage(R.string.alreadyHaveSubsText).setPositiveButton(R.string.ok, new AlreadyHaveSubsOkListener(this)).setNegativeButton(R.string.back, null);
		alreadyHaveSubsDialogBuilder.create().show();
	}
}

/*
 * Shows the full-version dialog from the upgrade button. OK goes through
 * FullVersionDialogOkListener to showSubscriptionDialog, and Cancel just closes the dialog.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class FullVersionClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	FullVersionClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Each tap builds a new dialog, and nothing is kept between taps.
	 */
	@Override
	public void onClick(final View v) {
		(new AlertDialog.Builder(fragment.getActivity()))
		
		.setTitle(fragment.getActivity().getString(R.string.dialog_full_title))
		.setMessage(fragment.getActivity().getString(R.string.dialog_full_text))
		.setPositiveButton(R.string.ok, new FullVersionDialogOkListener(this)).setNegativeButton(R.string.cancel, null).create().show();
	}
}

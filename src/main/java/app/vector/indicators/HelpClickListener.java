/*
 * Shows the how-to-choose help text, opened from the subscription dialog, in a dialog whose only
 * button, Back, just closes it.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class HelpClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	HelpClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		final AlertDialog.Builder helpDialogBuilder = new AlertDialog.Builder(fragment.getActivity());
		helpDialogBuilder.setMessage(R.string.helpToChoose).setPositiveButton(R.string.back, null);
		helpDialogBuilder.create().show();
	}
}

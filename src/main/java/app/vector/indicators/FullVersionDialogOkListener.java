/*
 * Handles OK in the full-version dialog. It reaches the fragment through the
 * FullVersionClickListener that created it and opens the subscription dialog.
 */
package app.vector.indicators;

import android.content.DialogInterface;

final class FullVersionDialogOkListener implements DialogInterface.OnClickListener {
	final FullVersionClickListener fullVersionClick;
	
	FullVersionDialogOkListener(final FullVersionClickListener fullVersionClick) {
		this.fullVersionClick = fullVersionClick;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		fullVersionClick.fragment.showSubscriptionDialog();
	}
	
}

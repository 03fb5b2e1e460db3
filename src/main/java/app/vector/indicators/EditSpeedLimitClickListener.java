/*
 * Opens the speed limit editor ("toEdit" 4) only when the purchase check has finished and the full
 * version is owned. If the check finished without the full version, it shows the full-version
 * dialog instead. Before setupDone, the tap is ignored.
 */
package app.vector.indicators;

import android.content.Intent;
import android.view.View;

final class EditSpeedLimitClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	EditSpeedLimitClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		if (fragment.setupDone && fragment.fullVersionPurchased) {
			final Intent intent = new Intent(fragment.getActivity(), EditIndicatorsActivity.class);
			intent.putExtra("toEdit", 4);
			fragment.startActivity(intent);
		} else {
			if (fragment.setupDone)
				fragment.showFullVersionDialog();
		}
	}
}

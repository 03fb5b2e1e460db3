/*
 * Opens EditIndicatorsActivity on the coordinates editor ("toEdit" 3), but only once the purchase
 * check has set setupDone. Taps before that do nothing.
 */
package app.vector.indicators;

import android.content.Intent;
import android.view.View;

final class EditCoordinatesClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	EditCoordinatesClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		if (fragment.setupDone) {
			final Intent intent = new Intent(fragment.getActivity(), EditIndicatorsActivity.class);
			intent.putExtra("toEdit", 3);
			fragment.startActivity(intent);
		}
	}
}

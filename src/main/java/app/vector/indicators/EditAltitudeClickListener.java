/*
 * Opens EditIndicatorsActivity on the altitude editor ("toEdit" 1), but only once the purchase
 * check has set setupDone. Taps before that do nothing.
 */
package app.vector.indicators;

import android.content.Intent;
import android.view.View;

final class EditAltitudeClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	EditAltitudeClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		if (fragment.setupDone) {
			final Intent intent = new Intent(fragment.getActivity(), EditIndicatorsActivity.class);
			intent.putExtra("toEdit", 1);
			fragment.startActivity(intent);
		}
	}
}

/*
 * Opens EditIndicatorsActivity on the speed editor ("toEdit" 0) once setupDone is set.
 */
package app.vector.indicators;

import android.content.Intent;
import android.view.View;

final class EditSpeedClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	EditSpeedClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		// only once the purchase state is known
		if (fragment.setupDone) {
			final Intent intent = new Intent(fragment.getActivity(), EditIndicatorsActivity.class);
			intent.putExtra("toEdit", 0);
			
			// Sends fullVersionPurchased under "asd". This is the only editor launch that carries
			// the purchase state.
			intent.putExtra("asd", fragment.fullVersionPurchased);

			fragment.startActivity(intent);
		}
	}
}

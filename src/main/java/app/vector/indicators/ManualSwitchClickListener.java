/*
 * Starts or stops IndicatorService when the user taps the manual switch, reading the switch's new
 * checked state. Calls to setChecked from code never reach this listener.
 */
package app.vector.indicators;

import android.view.View;
import android.widget.CompoundButton;

final class ManualSwitchClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	ManualSwitchClickListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final View v) {
		// is on?
		if(((CompoundButton) v).isChecked()) {
			fragment.getActivity().startService(fragment.indicatorServiceIntent);
		} else {
			fragment.getActivity().stopService(fragment.indicatorServiceIntent);
		}
	}
}

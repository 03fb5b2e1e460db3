/*
 * Keeps the auto-activation switch, the "a" pref and ActivationService in step, and locks the
 * manual switch while auto-activation is on.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

final class AutoActivationListener implements CompoundButton.OnCheckedChangeListener {
	final MainFragment fragment;
	
	AutoActivationListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if(isChecked) {
			fragment.prefsEditor.putBoolean("a", true).commit();
			
			fragment.getActivity().startService(fragment.activationServiceIntent);
			
			// setChecked does not fire the manual switch's OnClickListener, so this line only
			// changes how the switch looks.
			fragment.manualSwitch.setChecked(false);
			fragment.manualSwitch.setEnabled(false);
		} else {
			fragment.prefsEditor.putBoolean("a", false).commit();
			
			fragment.getActivity().stopService(fragment.activationServiceIntent);
			
			fragment.manualSwitch.setEnabled(true);
		}
	}
}

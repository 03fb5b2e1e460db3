/*
 * Clears "dj" and sets "di" to 0 whenever the subscribe prompt closes, by any means, so
 * MainFragment.onCreate stops showing it.
 */
package app.vector.indicators;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	final MainFragment fragment;
	
	DialogDismissListener(final MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.prefsEditor.putBoolean("dj", false).putInt("di", 0).commit();
	}
}

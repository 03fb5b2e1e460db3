/*
 * Mirrors the altitude switch into "ae" and keeps the fragment's count of active indicators in
 * step with it. The snackbar is shown when that count reaches zero and dismissed otherwise. The
 * altitude indicator is then reloaded if the service runs.
 */
package app.vector.indicators;

import android.widget.CompoundButton;

class AltitudeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainFragment owner;

    AltitudeCheckListener(MainFragment _owner) {
        owner = _owner;
    }

    @Override

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Writes "ae" with a synchronous commit and keeps activeIndicatorCount in step with the
        // switch.
        if (isChecked) {
            owner.prefsEditor.putBoolean("ae", true).commit();
            owner.activeIndicatorCount++;
        }
        else {
            owner.prefsEditor.putBoolean("ae", false).commit();
            owner.activeIndicatorCount--;
        }

        // With no indicators left on, the snackbar is refreshed before a() runs.
        if (owner.activeIndicatorCount == 0) {
            // Example: with a count of 1, unchecking drops it to 0 and this branch runs; checking
            // again lifts it to 1 and takes the dismiss branch.
            owner.updateSnackbar();
            owner.snackbar.show();
        } else {
            owner.snackbar.dismiss();
        }

        if (owner.isIndicatorServiceRunning())
            IndicatorService.getInstance().reloadAltitudeIndicator();
    }
}

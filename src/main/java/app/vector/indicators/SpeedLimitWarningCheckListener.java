/*
 * Reacts to the speed limit warning switch on the speed screen. Turned on in the full version, it
 * stores true in "bt" and takes the overlays off the colour, text colour and sound frames.
 * Otherwise it stores false, turns the switch back off and shows a full-version-only dialog.
 * Turned off, it stores false and puts the overlays back. Either way, a running service then
 * reloads the speed indicator.
 */
package app.vector.indicators;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

/**
 * Keeps "bt" and the three overlays in step with the speed-limit switch. An overlay is attached
 * exactly while the switch is off.
 */
class SpeedLimitWarningCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SpeedFragment fragment;
    /**
     * Each frame is paired with the overlay view that this listener adds to it or removes from it.
     */
    final FrameLayout colorFrame;
    final View colorOverlay;
    final FrameLayout textColorFrame;
    final View textColorOverlay;
    final FrameLayout soundFrame;
    final View soundOverlay;

    SpeedLimitWarningCheckListener(SpeedFragment fragment, FrameLayout colorFrame, View colorOverlay,
                             FrameLayout textColorFrame, View textColorOverlay, FrameLayout soundFrame,
                             View soundOverlay) {
        this.fragment = fragment;
        this.colorFrame = colorFrame;
        this.colorOverlay = colorOverlay;
        this.textColorFrame = textColorFrame;
        this.textColorOverlay = textColorOverlay;
        this.soundFrame = soundFrame;
        this.soundOverlay = soundOverlay;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (fragment.fullVersion) {
                fragment.prefsEditor.putBoolean("bt", true).commit();

                // Overlays come off only in this branch, the one that stores "bt" true.
                colorFrame.removeView(colorOverlay);
                textColorFrame.removeView(textColorOverlay);
                soundFrame.removeView(soundOverlay);
            } else {
                // The false is committed before the dialog is built, so a refused switch never
                // leaves "bt" true.
                fragment.prefsEditor.putBoolean("bt", false).commit();
                buttonView.setChecked(false);

                // Cancel has no handler. Only OK runs FullVersionOnlyOkListener, which receives
                // this listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.full_version_only_title)
                        .setMessage(R.string.full_version_only_text)
                        .setPositiveButton(R.string.ok, new FullVersionOnlyOkListener(this))
                        .setNegativeButton(R.string.cancel, null);

                builder.create().show();
            }
        } else {
            fragment.prefsEditor.putBoolean("bt", false).commit();

            // addView throws if the overlay still has a parent, so this relies on the overlays
            // having been removed when the switch went on.
            colorFrame.addView(colorOverlay);
            textColorFrame.addView(textColorOverlay);
            soundFrame.addView(soundOverlay);
        }

        // A running indicator is reloaded after every change, including the forced revert.
        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedIndicator();
        }
    }

}

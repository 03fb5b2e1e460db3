/*
 * Clears the HUD readouts when run. Speed and altitude show " - ", the speed limit text is
 * emptied, its frame turns transparent, and the speed value and unit return to opaque white.
 * HudLocationListener posts it ten seconds after each fix.
 */
package app.vector.indicators;

class HudResetRunnable implements Runnable {
    final HudActivity hudActivity;

    HudResetRunnable(HudActivity activity) {
        hudActivity = activity;
    }

    @Override
    public void run() {
        hudActivity.speedValueView.setText(" - ");
        hudActivity.altitudeValueView.setText(" - ");
        hudActivity.speedLimitView.setText("");
        hudActivity.speedLimitFrame.setBackgroundColor(0);
        hudActivity.speedValueView.setTextColor(0xffffffff);
        hudActivity.speedUnitView.setTextColor(0xffffffff);
    }
}

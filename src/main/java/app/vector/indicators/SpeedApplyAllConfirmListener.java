/*
 * OK handler of the speed apply-all dialog. It reads six speed style keys through
 * parent.settings.prefs. Each value goes into the direction keys ("as", "at", "bcdd", "bcnd",
 * "tcdd", "tcnd") and two further key sets, all in one synchronously committed chain. It then
 * reloads the altitude, direction and coordinates indicators when the service is running.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.Color;

    /**
     * Copies the speed indicator's style keys ("t", "v", "bcds", "bcns", "tcds", "tcns") into the
     * matching keys of the other indicators.
     */
    class SpeedApplyAllConfirmListener implements DialogInterface.OnClickListener {

        /**
         * The click listener that opened the dialog; its settings field is the SpeedFragment.
         */
        final SpeedApplyAllClickListener parent;

        SpeedApplyAllConfirmListener(SpeedApplyAllClickListener parent) {
            this.parent = parent;
        }

        /**
         * Example: with only "bcds" set to 0xFFFF0000, "bcdd", "bcda" and "bcdc" become
         * 0xFFFF0000. Every other key gets its default; for instance "at", "ai" and "be" get 5,
         * and "as" and "ag" get false. This key mapping mirrors DirectionApplyAllConfirmListener,
         * so keep both lists in step.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The defaults here match the ones SpeedIndicator uses (size 5, white, 0xFF212121,
            // black, white). That way an untouched setting copies the value actually shown. "t"
            // goes to two keys and "v" to three.
            parent.settings.prefsEditor
                    .putBoolean("as", parent.settings.prefs.getBoolean("t", false))
                    .putBoolean("ag", parent.settings.prefs.getBoolean("t", false))
                    .putInt("at", parent.settings.prefs.getInt("v", 5))
                    .putInt("ai", parent.settings.prefs.getInt("v", 5))
                    .putInt("be", parent.settings.prefs.getInt("v", 5))
                    .putInt("bcdd", parent.settings.prefs.getInt("bcds", Color.WHITE))
                    .putInt("bcda", parent.settings.prefs.getInt("bcds", Color.WHITE))
                    .putInt("bcdc", parent.settings.prefs.getInt("bcds", Color.WHITE))
                    .putInt("bcnd", parent.settings.prefs.getInt("bcns", 0xFF212121))
                    .putInt("bcna", parent.settings.prefs.getInt("bcns", 0xFF212121))
                    .putInt("bcnc", parent.settings.prefs.getInt("bcns", 0xFF212121))
                    .putInt("tcdd", parent.settings.prefs.getInt("tcds", Color.BLACK))
                    .putInt("tcda", parent.settings.prefs.getInt("tcds", Color.BLACK))
                    .putInt("tcdc", parent.settings.prefs.getInt("tcds", Color.BLACK))
                    .putInt("tcnd", parent.settings.prefs.getInt("tcns", Color.WHITE))
                    .putInt("tcna", parent.settings.prefs.getInt("tcns", Color.WHITE))
                    .putInt("tcnc", parent.settings.prefs.getInt("tcns", Color.WHITE))
                    .commit();
        //Reload to make changes effective
        if (parent.settings.isServiceRunning()) {
            // The saved keys only take effect after each running indicator reloads.
            IndicatorService.getInstance().reloadAltitudeIndicator();
            // The speed indicator is absent from these reloads, since its keys were only read, not
            // changed.
            IndicatorService.getInstance().reloadDirectionIndicator();
            IndicatorService.getInstance().reloadCoordinatesIndicator();
        }
    }
}

/*
 * Handles OK in the direction screen's apply-all dialog. It reads the direction style keys "as",
 * "at", "bcdd", "bcnd", "tcdd" and "tcnd" through the click listener's fragment. Each value is
 * written into two or three other keys in a single editor chain. After the synchronous commit, it
 * reloads the speed, altitude and coordinates indicators, but only when the fragment reports the
 * service as running.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Copies shape, size and the four day/night colours into the other indicators' keys in a single
 * commit.
 */
class DirectionApplyAllConfirmListener implements DialogInterface.OnClickListener {

     /**
      * The apply-all click listener that built the dialog. Its own owner field supplies prefs,
      * prefsEditor and isServiceRunning.
      */
     final DirectionApplyAllClickListener owner;

    DirectionApplyAllConfirmListener(final DirectionApplyAllClickListener owner) {
        this.owner = owner;
    }

    /**
     * Example: with "at" never written, "v", "ai" and "be" all receive 5. The shape flag "as" goes
     * only to "t" and "ag".
     */
    public void onClick(DialogInterface dialog, int which) {
        // Each source default equals the one used by DirectionFragment, so unset values copy what
        // the previews showed. "be", "bcdc", "bcnc", "tcdc" and "tcnc" are the ones
        // CoordinatesIndicator reads.
        owner.owner.prefsEditor.putBoolean("t", owner.owner.prefs.getBoolean("as", false))
                .putBoolean("ag", owner.owner.prefs.getBoolean("as", false))
                .putInt("v", owner.owner.prefs.getInt("at", 5))
                .putInt("ai", owner.owner.prefs.getInt("at", 5))
                .putInt("be", owner.owner.prefs.getInt("at", 5))
                .putInt("bcds", owner.owner.prefs.getInt("bcdd", Color.WHITE))
                .putInt("bcda", owner.owner.prefs.getInt("bcdd", Color.WHITE))
                .putInt("bcdc", owner.owner.prefs.getInt("bcdd", Color.WHITE))
                .putInt("bcns", owner.owner.prefs.getInt("bcnd", 0xff212121))
                .putInt("bcna", owner.owner.prefs.getInt("bcnd", 0xff212121))
                .putInt("bcnc", owner.owner.prefs.getInt("bcnd", 0xff212121))
                .putInt("tcds", owner.owner.prefs.getInt("tcdd", Color.BLACK))
                .putInt("tcda", owner.owner.prefs.getInt("tcdd", Color.BLACK))
                .putInt("tcdc", owner.owner.prefs.getInt("tcdd", Color.BLACK))
                .putInt("tcns", owner.owner.prefs.getInt("tcnd", Color.WHITE))
                .putInt("tcna", owner.owner.prefs.getInt("tcnd", Color.WHITE))
                .putInt("tcnc", owner.owner.prefs.getInt("tcnd", Color.WHITE))
                .commit();

        // Restyling happens only after the commit, so the indicators read the copied values.
        if (owner.owner.isServiceRunning()) {
            // The direction indicator is not reloaded, since its keys were only read here and did
            // not change.
            IndicatorService.getInstance().reloadSpeedIndicator();
            IndicatorService.getInstance().reloadAltitudeIndicator();
            IndicatorService.getInstance().reloadCoordinatesIndicator();
        }
    }
}

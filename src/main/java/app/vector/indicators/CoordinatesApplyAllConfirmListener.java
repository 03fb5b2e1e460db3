/*
 * Copies the coordinates indicator's size and four colors into the matching keys of three other
 * indicators in one synchronous commit. It then reloads those three if the service runs. Unset
 * source keys copy their getInt fallbacks. For example, every size key gets 5 when "be" was never
 * stored.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Dialog click handler that copies the coordinates indicator's size and colors to the others.
 * Which button was pressed is ignored.
 */
class CoordinatesApplyAllConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Reaches the fragment, its prefs and its service check as host.fragment.
     */
    final CoordinatesApplyAllClickListener host;

    CoordinatesApplyAllConfirmListener(CoordinatesApplyAllClickListener host) {
        this.host = host;
    }

    /**
     * No boolean keys are copied: "bd" stays with this indicator, unlike
     * AltitudeApplyAllConfirmListener, which also copies "af" and "ag".
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copy this indicator's size and colors to the other indicators
        host.fragment.prefsEditor.putInt("ai", host.fragment.prefs.getInt("be", 5)).putInt("at", host.fragment.prefs.getInt("be", 5)).putInt("v", host.fragment.prefs.getInt("be", 5)).putInt("bcda", host.fragment.prefs.getInt("bcdc", Color.WHITE)).putInt("bcdd", host.fragment.prefs.getInt("bcdc", Color.WHITE)).putInt("bcds", host.fragment.prefs.getInt("bcdc", Color.WHITE)).putInt("bcna", host.fragment.prefs.getInt("bcnc", -14606047)).putInt("bcnd", host.fragment.prefs.getInt("bcnc", -14606047)).putInt("bcns", host.fragment.prefs.getInt("bcnc", -14606047)).putInt("tcda", host.fragment.prefs.getInt("tcdc", Color.BLACK)).putInt("tcdd", host.fragment.prefs.getInt("tcdc", Color.BLACK)).putInt("tcds", host.fragment.prefs.getInt("tcdc", Color.BLACK)).putInt("tcna", host.fragment.prefs.getInt("tcnc", Color.WHITE)).putInt("tcnd", host.fragment.prefs.getInt("tcnc", Color.WHITE)).putInt("tcns", host.fragment.prefs.getInt("tcnc", Color.WHITE)).commit();
        // commit() writes synchronously, so the reloads below see the copied values. Reloads
        // happen only while the service runs.
        if (host.fragment.isServiceRunning()) {
            // The coordinates indicator is not reloaded, because none of its own keys were
            // written.
            IndicatorService.getInstance().reloadSpeedIndicator();
            IndicatorService.getInstance().reloadAltitudeIndicator();
            IndicatorService.getInstance().reloadDirectionIndicator();
        }
    }
}

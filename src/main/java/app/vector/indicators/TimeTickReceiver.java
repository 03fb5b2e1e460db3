/*
 * Broadcast receiver that writes the current time into the HUD activity's clock view. It uses the
 * activity's own format, so the view and the format stay owned by HudActivity.
 */
package app.vector.indicators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * Updates the HUD clock on ACTION_TIME_TICK, which the system sends at each new minute.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final HudActivity hudActivity;

    TimeTickReceiver(HudActivity activity) {
        hudActivity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Formats a new Date on each call and does not read the intent, so the text shows the time
        // at which the tick is handled.
        hudActivity.timeView.setText(hudActivity.timeFormat.format(new Date()));
    }
}

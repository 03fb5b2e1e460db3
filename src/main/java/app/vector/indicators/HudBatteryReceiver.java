/*
 * Receives battery broadcasts and logs the "level" extra under the HudActivity tag, logging 0 when
 * the intent carries no level.
 */
package app.vector.indicators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class HudBatteryReceiver extends BroadcastReceiver {
    final HudActivity hudActivity;

    HudBatteryReceiver(HudActivity activity) {
        hudActivity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        int level = intent.getIntExtra("level", 0);
        Log.d("HudActivity", "Battery level: " + level);
    }
}

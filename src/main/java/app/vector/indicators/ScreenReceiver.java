/*
 * Reacts to screen broadcasts for ActivationService. SCREEN_OFF stops its scheduler; SCREEN_ON
 * calls startPolling, but only when the scheduler is shut down.
 */
package app.vector.indicators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the activation polling while the screen is off and starts it again when the screen comes
 * on. Polling that onCreate never started (auto-activation off) stays off.
 */
class ScreenReceiver extends BroadcastReceiver {
    final ActivationService service;

    ScreenReceiver(ActivationService service) {
        this.service = service;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null scheduler means polling was never started, so both events are ignored.
        if (service.scheduler == null)
            return;
        // shutdownNow also interrupts running tasks. The isShutdown check below keeps a repeated
        // screen-on from starting polling twice.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            service.scheduler.shutdownNow();
        else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && service.scheduler.isShutdown())
            service.startPolling();
    }
}

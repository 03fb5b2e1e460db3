/*
 * Reacts to the call state events that ServiceBroadcastReceiver subscribes it to, and reaches the
 * service through that receiver. Since ringing and off-hook both pass true, a call answered after
 * ringing sends the same hide request twice before idle shows the indicators again.
 */
package app.vector.indicators;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Ringing and off-hook both call setIndicatorsHidden with true and 1, and idle calls it with
 * false. Other states are ignored.
 */
class ServicePhoneStateListener extends PhoneStateListener {
    final ServiceBroadcastReceiver receiver;

    ServicePhoneStateListener(ServiceBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The base handler runs first, whatever the state.
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                receiver.service.setIndicatorsHidden(false, 1);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                receiver.service.setIndicatorsHidden(true, 1);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                receiver.service.setIndicatorsHidden(true, 1);
                break;
        }
    }
}

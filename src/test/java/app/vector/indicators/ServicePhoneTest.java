/*
 * Checks that with "m" set and READ_PHONE_STATE granted, the service hides its overlays while the
 * phone rings or is off-hook and restores them when idle. overlaysDuring sets the shadow call
 * state, sends the phone-state broadcast and idles the looper, so the service has reacted before
 * the windows are counted.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class ServicePhoneTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    ShadowTelephonyManager phone() {
        return shadowOf((TelephonyManager) rig.app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    int overlaysDuring(int callState) {
        phone().setCallState(callState);
        rig.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ServiceRig.idle();
        return rig.overlays().size();
    }

    @Test
    public void overlaysHideDuringCalls() throws Exception {
        rig = new ServiceRig();
        shadowOf(rig.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        rig.prefs.edit().putBoolean("c", false).putBoolean("m", true).putBoolean("ae", true).commit();
        rig.start();
        assertEquals(0, overlaysDuring(TelephonyManager.CALL_STATE_RINGING));
        // The listener is captured after the first broadcast so that later broadcasts can be
        // compared against it.
        PhoneStateListener listening = phone().getListener();
        assertEquals(0, overlaysDuring(TelephonyManager.CALL_STATE_OFFHOOK));
        // Two windows show when idle: the speed overlay plus the altitude overlay that "ae"
        // enables.
        assertEquals(2, overlaysDuring(TelephonyManager.CALL_STATE_IDLE));
        assertSame("each broadcast renews the one listener", listening, phone().getListener());

        // a stopped service no longer hears calls
        rig.stop();
        // After destroy, a ringing call must leave the last foreground notification unchanged; the
        // same object shows the stopped service posted nothing in reaction.
        Notification last = shadowOf(rig.service).getLastForegroundNotification();
        overlaysDuring(TelephonyManager.CALL_STATE_RINGING);
        assertSame(last, shadowOf(rig.service).getLastForegroundNotification());
    }
}

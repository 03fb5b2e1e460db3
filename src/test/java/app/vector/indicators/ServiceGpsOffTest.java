/*
 * Checks the dialog the service shows when GPS is turned off: it closes when GPS comes back, its
 * positive button opens location settings, and its neutral button stores g false so it is not
 * shown again. gpsOff restarts the service each time, so every case starts from a fresh dialog.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceGpsOffTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    /** Restarts the service and turns GPS off; returns the dialog it shows, or null. */
    AlertDialog gpsOff() {
        rig.stop();
        // Clears the recorded dialogs so getLatestDialog returns null unless this run shows one.
        ShadowDialog.reset();
        rig.start();
        shadowOf(rig.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ServiceRig.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void gpsOffOffersSettingsAndNeverAskAgain() throws Exception {
        rig = new ServiceRig();
        rig.prefs.edit().putBoolean("c", false).commit();
        AlertDialog dialog = gpsOff();
        assertTrue(dialog.isShowing());
        assertEquals(rig.app.getString(R.string.gps_disabled_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(rig.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceRig.idle();
        // Turning GPS back on closes the dialog without a click.
        assertFalse(dialog.isShowing());

        gpsOff().getButton(Dialog.BUTTON_POSITIVE).performClick();
        ServiceRig.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(rig.app).getNextStartedActivity().getAction());

        gpsOff().getButton(Dialog.BUTTON_NEUTRAL).performClick();
        ServiceRig.idle();
        // The neutral button stores g false, and the next restart with GPS off shows nothing.
        assertFalse(rig.prefs.getBoolean("g", true));
        assertEquals(null, gpsOff());
    }
}

/*
 * Checks that the service drops its GPS updates while the screen is off and registers them again
 * on screen-on. It also checks that a change to landscape moves the overlay to its stored
 * landscape coordinates. Both are driven by system broadcasts, each followed by an idle of the
 * main looper.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreenTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    int gpsListeners() {
        // Counts the listeners registered for the GPS provider; one means the service is
        // listening.
        return shadowOf(rig.locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }

    void broadcast(String action) {
        rig.app.sendBroadcast(new Intent(action));
        ServiceRig.idle();
    }

    @Test
    public void screenOffPausesGpsAndRotationMovesOverlaysToTheirSavedPlaces() throws Exception {
        rig = new ServiceRig();
        // a compass-only setup on GPS bearings, with its landscape place saved
        rig.prefs.edit().putBoolean("c", false).putBoolean("br", true).putBoolean("r", false).putBoolean("ar", true)
                .putInt("de", 0).putInt("ba", 200).putInt("bb", 150).commit();
        rig.start();
        assertEquals(1, gpsListeners());
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(0, gpsListeners());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(1, gpsListeners());

        // Landscape is set first, so the service sees the new orientation when the broadcast
        // arrives.
        RuntimeEnvironment.setQualifiers("+land");
        broadcast(Intent.ACTION_CONFIGURATION_CHANGED);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) rig.windows().get(0).getLayoutParams();
        // The single overlay lands on the values stored in "ba" and "bb" before start, 200 and
        // 150.
        assertEquals(200, place.x);
        assertEquals(150, place.y);
    }
}

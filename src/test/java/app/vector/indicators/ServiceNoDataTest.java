/*
 * Checks how overlays that stop receiving data are handled. Kinds named in the "cl" set disappear
 * ten seconds after the last fix, while the others show dashes instead. checkAllDataVisibility
 * applies an edited set to the running service. The test also checks the keep-screen-on flag
 * carried by every overlay window once "cd" is set.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ServiceNoDataTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void chosenOverlaysHideWithoutDataAndAllKeepTheScreenOn() throws Exception {
        rig = new ServiceRig();
        rig.prefs.edit().putBoolean("c", false).putBoolean("ae", true).putBoolean("bc", true).putBoolean("cd", true)
                .putStringSet("cl", new HashSet<>(Arrays.asList("speed", "coordinates"))).commit();
        rig.start();
        rig.fix(45.0, 9.0, 10, 300);
        assertEquals(3, rig.overlays().size());
        // The flag is tested bitwise because the other window flags share the same field.
        for (View overlay : rig.windows())
            assertTrue((((WindowManager.LayoutParams) overlay.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Speed and coordinates are in "cl", so both windows are removed and only the altitude
        // overlay stays, showing its dash.
        assertEquals(Arrays.asList("[ - ][m][ ]"), rig.overlays());
        // the settings screen lets the speed show without data again
        rig.prefs.edit().putStringSet("cl", new HashSet<>(Arrays.asList("coordinates"))).commit();
        // The edited set takes effect through this call. The speed overlay is added back after the
        // altitude overlay, so it comes second in the window list.
        rig.service.checkAllDataVisibility();
        assertEquals(Arrays.asList("[ - ][m][ ]", "[ - ][km/h][ ]"), rig.overlays());
        // A fresh fix brings the coordinates overlay back too, so all three show again.
        rig.fix(45.0, 9.0, 10, 300);
        assertEquals(3, rig.overlays().size());
    }
}

/*
 * Feeds GPS fixes through ServiceRig and reads the overlays back as text. It checks unit
 * conversion, the bearing taken between consecutive fixes, and the fall back to dashes when no fix
 * arrives for ten seconds. The overlay order is speed, altitude, bearing, coordinates.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocationTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void fixesShowValuesInChosenUnitsAndDashesAfterTenSecondsWithout() throws Exception {
        rig = new ServiceRig();
        rig.prefs.edit().putBoolean("c", false).putFloat("u", 2.236936f).putBoolean("ae", true).putFloat("ah", 3.28084f)
                .putBoolean("ar", true).putInt("de", 0).putBoolean("bc", true).putBoolean("bd", false).commit();
        rig.start();
        rig.fix(45.0, 9.0, 10, 300);
        // standing still: no bearing
        assertEquals("[ - ]", rig.overlays().get(2));
        // This fix lies south and west of the last one, since both coordinates drop, so the
        // bearing overlay shows SW. The speed of 10 m/s × 2.236936 ≈ 22.4 shows as 22 mph.
        rig.fix(44.9999, 8.99986, 10, 300);
        assertEquals(Arrays.asList("[22][mph][ ]", "[848][ft][ ]", "[SW]", "[44.999900][N][8.999860][E]"), rig.overlays());
        // The same position again gives no movement to take a bearing from, so the dash returns.
        rig.fix(44.9999, 8.99986, 10, 300);
        assertEquals("[ - ]", rig.overlays().get(2));

        // idleFor advances the main looper's clock by ten seconds with no new fix, which runs the
        // timeout that blanks every value while the speed and altitude units stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("[ - ][mph][ ]", "[ - ][ft][ ]", "[ - ]", "[ - ][][ - ][]"), rig.overlays());
    }
}

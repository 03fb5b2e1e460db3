/*
 * Checks that dragging an overlay moves its window and stores the position, and that a tap hides
 * it for a while, using ServiceRig with the speed and altitude overlays on.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceDragTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void dragMovesAndSavesTheOverlayAndTapHidesItForAWhile() throws Exception {
        rig = new ServiceRig();
        rig.prefs.edit().putBoolean("c", false).putBoolean("ae", true).putString("d", "3").commit();
        rig.start();
        // The rig lists the windows in the order speed, altitude.
        View speed = rig.windows().get(0), altitude = rig.windows().get(1);
        ServiceRig.drag(speed, 50, 40);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) speed.getLayoutParams();
        assertEquals(50, place.x);
        assertEquals(40, place.y);
        // The new position is also stored in aa and ab.
        assertEquals(50, rig.prefs.getInt("aa", 0));
        assertEquals(40, rig.prefs.getInt("ab", 0));

        // A drag of zero distance acts as a tap and hides that overlay.
        ServiceRig.drag(altitude, 0, 0);
        assertEquals(1, rig.overlays().size());
        // Advances the fake clock three seconds so the delayed re-show runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, rig.overlays().size());
    }
}

/*
 * Checks what the service does when location permission is withdrawn while it runs. The next
 * screen-on broadcast makes it stop itself and open MainActivity, which must show the restart
 * notice. The started intent is replayed into a real MainActivity so the notice is read from its
 * rendered screen.
 */
package app.vector.indicators;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicePermissionTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void lostLocationPermissionOpensTheAppWithRestartNoticeAndStops() throws Exception {
        rig = new ServiceRig();
        rig.prefs.edit().putBoolean("c", false).commit();
        rig.start();
        shadowOf(rig.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is denied before the screen-on broadcast, which is the event this test
        // uses to make the service react.
        rig.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ServiceRig.idle();

        assertTrue(shadowOf(rig.service).isStoppedBySelf());
        Intent opened = shadowOf(rig.app).getNextStartedActivity();
        String screen = Launch.screen(Robolectric.buildActivity(MainActivity.class, opened).setup().get());
        // The screen text is also the failure message, so a mismatch shows what was rendered.
        assertTrue(screen, screen.contains(rig.app.getString(R.string.layout_restart_auto_activation)));
    }
}

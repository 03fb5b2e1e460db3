/*
 * Checks under Robolectric that launching first shows the location-permission prompt, and that a
 * new launch once fine location is granted shows the speed-limit and automatic-activation screen
 * without the prompt. The screen text is each assertion's message, so a failure prints what was
 * shown.
 */
package app.vector.indicators;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsPermissionScreenThenMainScreenOnceGranted() throws Exception {
        Launch.install();
        String screen = Launch.screen(Launch.launch());
        assertTrue(screen, screen.contains("<Allow location access>"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Launch.launch();
        // Runs the work queued on the main looper, so the screen is read only after it settles.
        shadowOf(Looper.getMainLooper()).idle();
        screen = Launch.screen(activity);
        assertTrue(screen, screen.contains("Speed limit") && screen.contains("Automatic activation")
                && !screen.contains("Allow location access"));
    }
}

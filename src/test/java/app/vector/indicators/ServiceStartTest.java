/*
 * Checks what a fresh start puts on screen and in the foreground notification. That is one overlay
 * per enabled kind showing dashes before any fix, the four control buttons, and a content intent
 * that opens MainActivity. It then restarts the service with "a" set and expects the close button
 * to be left out.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void startShowsEnabledOverlaysAndControlNotification() throws Exception {
        rig = new ServiceRig();
        // Unlike the other service tests, this one leaves "c" at its stored default.
        rig.prefs.edit().putBoolean("ae", true).putBoolean("bc", true).commit();
        rig.start();
        // Before any fix every value is a dash, and the coordinate overlay's unit texts are empty.
        assertEquals(Arrays.asList("[ - ][km/h][ ]", "[ - ][m][ ]", "[ - ][][ - ][]"), rig.overlays());

        Notification notification = shadowOf(rig.service).getLastForegroundNotification();
        // The RemoteViews are inflated into a FrameLayout so that findViewById can reach the
        // buttons.
        View buttons = notification.contentView.apply(rig.app, new FrameLayout(rig.app));
        for (int id : new int[]{R.id.imageButtonMode, R.id.imageButtonHideShow, R.id.imageButtonLock, R.id.imageButtonClose})
            assertNotNull(buttons.findViewById(id));
        // The saved intent of the pending intent names the activity a tap on the notification
        // opens.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // "a": the notification may be dismissed, so it has no close button
        rig.stop();
        // The pref is written between the stop and the new start, so the second notification is
        // built with it.
        rig.prefs.edit().putBoolean("a", true).commit();
        rig.start();
        buttons = shadowOf(rig.service).getLastForegroundNotification().contentView.apply(rig.app, new FrameLayout(rig.app));
        assertNotNull(buttons.findViewById(R.id.imageButtonLock));
        assertNull(buttons.findViewById(R.id.imageButtonClose));
    }
}

/*
 * Robolectric test of the usage nag. An IndicatorService run with a high lookup count queues a
 * NotificationService start. That service posts a notification, and tapping it opens the main
 * screen, stops the service and clears the notification.
 */
package app.vector.indicators;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import asd.vector.indicators.state.MainBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ActivationUsageNagTest {

    @After
    public void tearDown() {
        // Calls MainBilling.holds with no arguments after the test, as the counterpart of the
        // holds("asd") call that sets up ownership.
        MainBilling.holds();
    }

    @Test
    public void pastFourThousandLookupsNagNotificationOpensMainScreenAndGoes() throws Exception {
        Launch.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SYSTEM_ALERT_WINDOW);
        // A full-version owner whose lookups this period are past 4000.
        MainBilling.holds("asd");
        // "di" at 4001 is one past the 4000 mark, and "dl" is set to one minute before now.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("p", 1).putInt("di", 4001)
                .putLong("dl", System.currentTimeMillis() - 60000).commit();
        ServiceController<IndicatorService> indicators = Robolectric.buildService(IndicatorService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the service is followed by reading the next queued start, which is expected
        // to be the nag request.
        indicators.destroy();

        Intent nag = shadowOf(app).getNextStartedService();
        // Builds NotificationService from the queued intent, so it posts the notification as it
        // would at run time.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, nag).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Important message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to open", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent queues a new start of the same service, which is delivered as
        // start id 2.
        notification.contentIntent.send();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from a service context, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The notification is gone only after destroy, once the service has already stopped
        // itself.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}

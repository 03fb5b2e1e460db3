/*
 * Robolectric tests of automatic activation. Each test turns on the main screen's auto-activation
 * switch, or sends a boot or package-replaced broadcast, and then builds ActivationService from
 * the start intent the app queued. It then reads the app's started-service and stopped-service
 * queues for the IndicatorService intents the service sends. Fake process lists, preference edits,
 * accessibility events and navigation notifications drive the service's decisions. The helpers
 * poll those queues with real sleeps, so each test follows the order: set up state, start, then
 * wait.
 */
package app.vector.indicators;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import asd.vector.indicators.AccessibilityActivationService;
import asd.vector.indicators.NavNotificationListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Automatic activation: ActivationService started as the main screen's switch and the boot receiver start it. */
@RunWith(RobolectricTestRunner.class)
public class ActivationServiceTest {

    Application app;
    SharedPreferences prefs;
    /**
     * Kept in a field so tearDown can destroy whichever ActivationService a test built, even if
     * the test fails.
     */
    ServiceController<ActivationService> activation;

    @Before
    public void setUp() throws Exception {
        Launch.install();
        app = RuntimeEnvironment.getApplication();
        // Location and overlay permissions are granted before any screen or service starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SYSTEM_ALERT_WINDOW);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        if (activation != null)
            activation.destroy();
    }

    /** The main screen's auto-activation switch, as the user turns it on; the service it starts is created. */
    ActivationService startFromSwitch() throws Exception {
        Activity main = Launch.launch();
        // Runs the main looper's pending tasks so the screen is fully set up before its switch is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((CompoundButton) main.findViewById(R.id.switchAutoActivation)).performClick();
        assertTrue(prefs.getBoolean("a", false));
        // A wait of 0 still makes one pass over the queue. The service is then built from the
        // intent the switch queued, created, and given start id 1.
        activation = Robolectric.buildService(ActivationService.class, started(ActivationService.class, 0)).create().startCommand(0, 1);
        return activation.get();
    }

    /** The next service start of the class the app makes within the time given (ms), or null. */
    Intent started(Class<?> cls, long wait) throws InterruptedException {
        // The do-while always checks the queue at least once. Intents for other classes are taken
        // from the queue and dropped. An empty queue is retried every 20 ms, so a 3000 ms wait
        // means about 150 checks.
        long end = System.currentTimeMillis() + wait;
        do {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null)
                Thread.sleep(20);
            else if (intent.getComponent().getClassName().equals(cls.getName()))
                return intent;
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Waits for the poller to show (level 2) or hide (level 1) the indicators. */
    void awaitIndicators(boolean hidden) throws InterruptedException {
        Intent intent = started(IndicatorService.class, 3000);
        assertNotNull(intent);
        assertEquals("asd.vector.indicators.HIDE_SERVICE", intent.getAction());
        // The default !hidden makes a missing "h" extra fail. The loop that follows empties the
        // stopped-service queue, so a later awaitStopped sees only new stops.
        assertEquals(hidden, intent.getBooleanExtra("h", !hidden));
        while (shadowOf(app).getNextStoppedService() != null) ;
    }

    void awaitStopped() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        Intent intent;
        // Polls every 20 ms for up to 3000 ms. The first stop found must be IndicatorService.
        while ((intent = shadowOf(app).getNextStoppedService()) == null && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(IndicatorService.class.getName(), intent.getComponent().getClassName());
    }

    static void processes(String... namesAndImportance) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (int i = 0; i < namesAndImportance.length; i += 2) {
            // Arguments come in name and importance pairs. With i stepping by 2, the fake pids are
            // 1000, 1002, 1004 and so on.
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(namesAndImportance[i], 1000 + i, null);
            info.importance = Integer.parseInt(namesAndImportance[i + 1]);
            list.add(info);
        }
        // Replaces the whole fake list, so each call describes the complete set of running
        // processes.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    @Test
    public void pollingShowsHidesAndStopsIndicatorsAsWatchedAppComesAndGoesAndPausesWithScreen() throws Exception {
        prefs.edit().putString("l", "com.a").commit();
        processes("asd.vector.indicators", "100", "com.other", "400", "com.a", "100");
        startFromSwitch();
        awaitIndicators(false);
        processes("asd.vector.indicators", "100", "com.other", "400", "com.a", "400");
        awaitIndicators(true);
        processes("asd.vector.indicators", "100", "com.other", "400", "com.b", "100");
        awaitStopped();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // After the screen-off broadcast, com.a is back at 100. No IndicatorService start within
        // 1200 ms shows that polling is paused while the screen is off.
        Thread.sleep(100);
        processes("asd.vector.indicators", "100", "com.other", "400", "com.a", "100");
        assertNull(started(IndicatorService.class, 1200));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Screen on resumes polling, so the same process list now shows the indicators again.
        awaitIndicators(false);
    }

    @Test
    public void hiddenProcessListMatchesWholeProcessNamesInPsOutput() throws Exception {
        // Robolectric lists only this app's process, so the service reads `ps`, which always lists the JVM as "java".
        prefs.edit().putString("l", "jav:j.va").commit();
        ActivationService service = startFromSwitch();
        assertEquals(0, service.getActivationLevel());
        prefs.edit().putString("l", "com.a:java").commit();
        // The level changes without a restart, so getActivationLevel reads "l" again on each call.
        assertEquals(2, service.getActivationLevel());
    }

    @Test
    public void rootedFocusCheckAnswersWhenTheWindowDumpHasNoFocusLine() throws Exception {
        // where su gives root, the service asks the shell for the focused window; this host has no window dump
        boolean rooted = SettingsScreenTest.suGivesRoot();
        // Turns on the rooted focus check and watches "java", which alone gives level 2.
        prefs.edit().putBoolean("cy", true).putString("l", "com.a:java").commit();
        ActivationService service = startFromSwitch();
        // Runs on a separate thread with a 5-second limit, so a shell call that hangs fails the
        // test instead of blocking it.
        Future<Integer> level = Executors.newSingleThreadExecutor().submit(service::getActivationLevel);
        // Expects 1 where su gives root and the window dump has no focus line, and 2 otherwise.
        assertEquals(rooted ? 1 : 2, (int) level.get(5, TimeUnit.SECONDS));
    }

    static StatusBarNotification mapsNavigation() {
        Notification notification = new Notification();
        notification.priority = Notification.PRIORITY_MAX;
        // A maximum-priority notification posted from the maps package under uid 10123, passed to
        // the listener service.
        return new StatusBarNotification("com.google.android.apps.maps", "com.google.android.apps.maps", 1, null, 10123, 0,
                notification, android.os.Process.myUserHandle(), null, 0);
    }

    static AccessibilityEvent inFront(String packageName) {
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        return event;
    }

    @Test
    public void accessibilityAndNavigationNotificationsFeedWatchedApps() throws Exception {
        // "dh" is set before the switch starts the service.
        prefs.edit().putBoolean("dh", true).commit();
        ActivationService service = startFromSwitch();
        ServiceController<AccessibilityActivationService> accessibility = Robolectric.buildService(AccessibilityActivationService.class).create();
        ServiceController<NavNotificationListenerService> listener = Robolectric.buildService(NavNotificationListenerService.class).create();
        try {
            // Robolectric does not connect accessibility services, so onServiceConnected is called
            // by hand before any event.
            accessibility.get().onServiceConnected();
            accessibility.get().onAccessibilityEvent(inFront("com.waze"));
            awaitIndicators(false);
            accessibility.get().onAccessibilityEvent(inFront("com.android.systemui"));
            // The system UI coming to front leaves the level at 2, so the indicators shown for
            // com.waze stay on.
            assertEquals(2, service.getActivationLevel());
            accessibility.get().onAccessibilityEvent(inFront("com.google.android.apps.maps"));
            // The maps app in front with no navigation notification stops the indicators.
            awaitStopped();

            listener.get().onNotificationPosted(mapsNavigation());
            // Posting the navigation notification sets "nav_on", and that alone shows the
            // indicators again. Removing it stops them.
            assertTrue(prefs.getBoolean("nav_on", false));
            awaitIndicators(false);
            listener.get().onNotificationRemoved(mapsNavigation());
            awaitStopped();
        } finally {
            // Destroyed in finally, so a failed wait does not leave these services running into
            // the next test.
            accessibility.destroy();
            listener.destroy();
        }
    }

    @Test
    public void bootAndUpdateStartActivationServiceWhichStopsItselfWhenOff() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        activation = Robolectric.buildService(ActivationService.class, started(ActivationService.class, 0)).create().startCommand(0, 1);
        // With "a" still false, the service that the boot broadcast starts stops itself.
        assertTrue(shadowOf(activation.get()).isStoppedBySelf());
        activation.destroy();

        prefs.edit().putBoolean("a", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        activation = Robolectric.buildService(ActivationService.class, started(ActivationService.class, 0)).create().startCommand(0, 1);
        assertFalse(shadowOf(activation.get()).isStoppedBySelf());
        // With "a" true, the start after a package replace keeps running and has built its
        // scheduler.
        assertNotNull(activation.get().scheduler);
    }
}

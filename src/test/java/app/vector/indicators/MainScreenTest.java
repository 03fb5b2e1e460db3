/*
 * Tests the main screen's permission steps, indicator boxes, edit buttons and service switches,
 * and provides the helpers the other main-screen tests import. start and main launch the app the
 * way the launcher does, then idle the main looper so posted work is done before any assertion.
 * press, click, dialog and started all act on the newest dialog or the next recorded intent, so
 * each call consumes what the step before produced. The static service controller is shared with
 * MainPurchaseTest and cleared after each test by stopService.
 */
package app.vector.indicators;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import asd.vector.indicators.state.MainBilling;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by startService and read by stopService; static so the helper and the cleanup work
     * across test classes.
     */
    static ServiceController<IndicatorService> service;

    /** Installs the app, grants what the user granted, and starts it from the launcher intent. */
    static ActivityController<MainActivity> start(String... granted) throws Exception {
        Launch.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        // The intent comes from the package manager, so the activity starts exactly as from the
        // launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs work the activity posted during setup, such as its dialogs and store answers,
        // before the caller asserts.
        idle();
        return controller;
    }

    /** The main screen, as the user sees it once location access is granted. */
    static MainActivity main() throws Exception {
        // Granting fine location makes the launch skip the permission screen and show the
        // indicators.
        return start(Manifest.permission.ACCESS_FINE_LOCATION).get();
    }

    /** Starts the indicator service with the intent the app sent for it. */
    static IndicatorService startService(Intent intent) {
        // Creates the service and delivers one start command (flags 0, start id 1) with the given
        // intent, then idles so its posted setup runs.
        service = Robolectric.buildService(IndicatorService.class, intent).create().startCommand(0, 1);
        idle();
        return service.get();
    }

    @After
    public void stopService() {
        // Destroys only when the controlled service is still the instance
        // IndicatorService.getInstance() reports, so a service a test already destroyed is left
        // alone; the field is cleared either way.
        if (service != null && IndicatorService.getInstance() == service.get())
            service.destroy();
        service = null;
    }

    static void idle() {
        // Runs every task queued on the main looper without advancing the fake clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static AlertDialog dialog() {
        // The newest dialog shown, cast to AlertDialog; callers rely on it being the one the last
        // step opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the open dialog, as the user does. */
    static void press(int which) {
        // Idles after the click so the dialog's follow-up, such as the next dialog or a started
        // activity, is in place.
        dialog().getButton(which).performClick();
        idle();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Intent started() {
        // Pops the next started activity intent, or null if none is left; each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The windows on screen: the activity, its dialogs and the overlays. */
    static int windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Counts every view the shadowed window manager holds, so adding or removing one overlay
        // changes it by exactly one.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size();
    }

    static void addSensors() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Tests that use the direction indicator call this before launch so an accelerometer and a
        // magnetometer are present.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** The system's rule for an overlay window: without the overlay permission it is refused. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class OverlayRule extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            if (((WindowManager.LayoutParams) params).type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                    && RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                    != PackageManager.PERMISSION_GRANTED)
                throw new WindowManager.BadTokenException("permission denied for window type 2010");
            super.addView(view, params);
        }
    }

    @Test
    public void launchWarnsOfSignatureAndKeepsOneScreenInTheFrame() throws Exception {
        // Started with no permission granted, so the permission screen shows with the Warning
        // dialog over it.
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        assertTrue(Launch.screen(activity).contains("<Allow location access>"));
        AlertDialog warning = dialog();
        assertEquals("Warning", shadowOf(warning).getTitle());
        assertEquals("Email", warning.getButton(BUTTON_NEGATIVE).getText());

        // the user grants location and comes back: the main screen replaces the permission screen
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Replays the lifecycle of a return from settings, which must swap the screen rather than
        // stack a second fragment in the frame.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentFrame)).getChildCount());
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertTrue(Launch.screen(activity).contains("Speed limit"));

        // Store opens the store page; the dismiss ends the screen
        press(BUTTON_POSITIVE);
        assertEquals("market://details?id=asd.vector.indicators", started().getDataString());
        assertTrue(activity.isFinishing());

        // Email writes to the developer
        activity = main();
        press(BUTTON_NEGATIVE);
        // The started intent wraps the mail intent in EXTRA_INTENT, so the test unwraps it before
        // reading its address.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:developer@example.com", mail.getDataString());
        assertTrue(activity.isFinishing());

        // Cancel only ends the screen
        activity = main();
        press(BUTTON_NEUTRAL);
        // Earlier pops left no intent queued, so null here means Cancel started nothing.
        assertNull(started());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = OverlayRule.class)
    public void permissionScreenAsksLocationThenOverlay() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        click(activity, R.id.buttonGrantPermission);
        // The location request uses request code 1, the same code delivered back below.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Robolectric does not call back on its own, so the test delivers the granted result
        // itself.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Button grant = activity.findViewById(R.id.buttonGrantPermission);
        // After location is granted, the same button asks for the overlay permission and opens its
        // system settings.
        assertEquals("Allow drawing over other apps", grant.getText());
        grant.performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());

        shadowOf(activity).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // The return from overlay settings is replayed by restarting the activity.
        controller.pause().stop().restart().start().resume();
        idle();
        String screen = Launch.screen(activity);
        assertTrue(screen, screen.contains("Speed limit") && !screen.contains("Allow"));

        // the service, started without the permissions, opens the screen with the restart notice
        shadowOf(activity).denyPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        // The overlay permission is taken back before the service starts; the service then starts
        // MainActivity, and that intent builds the next screen.
        startService(new Intent(activity, IndicatorService.class));
        activity = Robolectric.buildActivity(MainActivity.class, started()).setup().get();
        idle();
        TextView notice = activity.findViewById(R.id.textViewRestartAutoActivation);
        assertTrue(notice.isShown() && notice.getText().toString().startsWith("Automatic activation was stopped"));
    }

    @Test
    public void indicatorBoxesStoreTheirKeysAndReloadTheRunningService() throws Exception {
        addSensors();
        // the user had the full version with the speed limit on; the store now says unpaid
        prefs().edit().putInt("p", 1).putBoolean("bu", true).commit();
        MainActivity activity = main();
        // The launch's store check finds nothing owned, so the speed-limit box comes up unchecked
        // despite bu being stored true.
        assertFalse(((CompoundButton) activity.findViewById(R.id.checkBoxSpeedLimitIndicator)).isChecked());
        // One click leaves r false, so the speed box started checked.
        click(activity, R.id.checkBoxSpeed);
        assertFalse(prefs().getBoolean("r", true));
        // With speed off and no other indicator on, the screen shows the empty notice; turning
        // altitude on clears it.
        assertTrue(Launch.screen(activity).contains("No indicator is turned on"));
        click(activity, R.id.checkBoxAltitude);
        assertTrue(prefs().getBoolean("ae", false));
        assertFalse(Launch.screen(activity).contains("No indicator is turned on"));

        // with the service running, each box adds or removes its overlay at once
        startService(new Intent(activity, IndicatorService.class));
        String[] keys = {"r", "ae", "ar", "bc"};
        int[] boxes = {R.id.checkBoxSpeed, R.id.checkBoxAltitude, R.id.checkBoxDirection, R.id.checkBoxCoordinates};
        for (int i = 0; i < keys.length; i++) {
            // Each box flips its stored value, so the expected state is the opposite of the
            // current one: r was turned off above, so the speed click turns it on and adds a
            // window, while ae is on, so the altitude click removes one.
            boolean on = !prefs().getBoolean(keys[i], false);
            int windows = windows();
            click(activity, boxes[i]);
            // The default !on makes a missing key fail; the key is the assertion message.
            assertEquals(keys[i], on, prefs().getBoolean(keys[i], !on));
            assertEquals(keys[i], windows + (on ? 1 : -1), windows());
        }

        // speed limit needs the full version
        click(activity, R.id.checkBoxSpeedLimitIndicator);
        // Unpaid, the click is undone, bu stays false and the Full version only dialog appears.
        assertFalse(((CompoundButton) activity.findViewById(R.id.checkBoxSpeedLimitIndicator)).isChecked());
        assertFalse(prefs().getBoolean("bu", false));
        assertEquals("Full version only", shadowOf(dialog()).getTitle());
    }

    @Test
    public void editButtonsOpenTheirEditScreens() throws Exception {
        addSensors();
        MainActivity activity = main();
        // Array order gives the toEdit extra: speed 0, altitude 1, direction 2, coordinates 3.
        int[] buttons = {R.id.buttonEditSpeed, R.id.buttonEditAltitude, R.id.buttonEditDirection, R.id.buttonEditCoordinates};
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            Intent edit = started();
            assertEquals(EditIndicatorsActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(i, edit.getIntExtra("toEdit", -1));
        }
        click(activity, R.id.buttonEditSpeedLimitIndicator);
        // Unpaid, the speed-limit edit starts nothing and shows the full-version dialog instead.
        assertNull(started());
        assertEquals("Full version only", shadowOf(dialog()).getTitle());

        // The owned plan must be scripted before main() rebuilds the screen; the finally resets it
        // so the rest of this test and later tests run unpaid.
        MainBilling.holds("asd_5");
        try {
            activity = main();
            click(activity, R.id.buttonEditSpeedLimitIndicator);
            // Paid, the speed-limit editor opens with toEdit 4.
            assertEquals(4, started().getIntExtra("toEdit", -1));
        } finally {
            MainBilling.reset();
        }

        // With o stored true at the next launch, the direction edit button is disabled.
        prefs().edit().putBoolean("o", true).commit();
        activity = main();
        assertFalse(activity.findViewById(R.id.buttonEditDirection).isEnabled());
    }

    @Test
    public void switchesStartAndStopTheServices() throws Exception {
        MainActivity activity = main();
        Application app = RuntimeEnvironment.getApplication();
        CompoundButton manual = activity.findViewById(R.id.switchManual);
        // Auto activation stores a, starts ActivationService and disables the manual switch;
        // turning it off undoes all three.
        click(activity, R.id.switchAutoActivation);
        assertTrue(prefs().getBoolean("a", false));
        assertEquals(ActivationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(manual.isEnabled());
        click(activity, R.id.switchAutoActivation);
        assertFalse(prefs().getBoolean("a", true));
        assertEquals(ActivationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(manual.isEnabled());

        // The manual switch starts and stops IndicatorService directly.
        click(activity, R.id.switchManual);
        assertEquals(IndicatorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        click(activity, R.id.switchManual);
        assertEquals(IndicatorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the service started and stopped from elsewhere (automatic activation, widget) sets the switch
        startService(new Intent(app, IndicatorService.class));
        assertTrue(manual.isChecked());
        // Destroyed here directly, which is why stopService checks the live instance before
        // destroying.
        service.destroy();
        assertFalse(manual.isChecked());
    }

    @Test
    public void firstRunStoresDefaults() throws Exception {
        // A first launch with empty preferences writes these defaults.
        main();
        assertTrue(prefs().getBoolean("o", false));
        assertEquals("07:30", prefs().getString("e", null));
        assertEquals("19:30", prefs().getString("f", null));
        assertFalse(prefs().getBoolean("n", true));
    }
}

/*
 * Drives the HUD screen through Robolectric the way a user reaches it: each test launches the main
 * screen from its launcher intent, clicks the HUD menu item and builds the activity named by the
 * intent that click started. Helpers feed the screen GPS fixes through the shadow LocationManager
 * and sensor events through the shadow SensorManager, then read its text views back. After each
 * step they idle the main looper so posted callbacks have run first. Preferences are written
 * before a screen is opened, and the screen is reopened after each change, which is how the tests
 * see a setting take effect.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import org.robolectric.util.ReflectionHelpers;

import asd.vector.indicators.state.MainBilling;
import roaddata.RoadDataServer;

/** The HUD screen, opened from the main menu as the user does. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HudScreenTest {

    private Application app;
    private SharedPreferences prefs;

    /**
     * Runs before every test: install gives the app one signer and an ANDROID_ID, and fine
     * location is granted so the HUD stays open unless a test denies it again.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Launch.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** What the main screen starts for its menu item. */
    static Intent fromMenu(int itemId) throws Exception {
        // The main screen comes from the manifest's launcher intent, and idling lets its startup
        // posts run before the menu is clicked.
        Activity main = Launch.launch();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(itemId);
        // Returns the intent the click asked for without starting it, so callers can check it or
        // hand it to start.
        return shadowOf(main).getNextStartedActivity();
    }

    static Activity openFromMenu(int itemId) throws Exception {
        return start(fromMenu(itemId));
    }

    static Activity start(Intent intent) throws Exception {
        // The activity class is resolved from the intent's component name, so whatever screen the
        // menu chose is the one built.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views and dialogs exist on return.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void fix(Activity activity, double lat, double lon, double altitude, float speed) {
        // Each call builds a fresh GPS fix with accuracy 5 and the current wall time, so it reads
        // as new and precise, then delivers it to the activity's location listeners.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling here runs the listener callbacks, so the HUD's views are updated when fix
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a background lookup to hand its result to the screen. */
    static String awaitText(Activity activity, int id, String old) throws InterruptedException {
        // Polls at most 100 times at 100 ms, about ten seconds, idling each time so a posted
        // result reaches the view. On timeout it returns the unchanged text and the caller's
        // assertion fails on it.
        for (int i = 0; i < 100 && text(activity, id).equals(old); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(activity, id);
    }

    /** Whether the view draws itself turned left-right. */
    private static boolean drawsMirrored(View view) {
        // Draws onto a 200 by 200 bitmap only so the shadow canvas records the transforms the view
        // applies.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // the legacy canvas shadow keeps the last scale it was given
        return ReflectionHelpers.<Float>getField(Shadow.extract(canvas), "scaleX") < 0;
    }

    @Test
    public void opensFromMenuMirroredWithCoPlainWithoutAndClosesWithoutPermission() throws Exception {
        // With default preferences the HUD opens mirrored: the speed text draws flipped and the
        // altitude is pinned to the parent's right edge.
        HudActivity hud = (HudActivity) openFromMenu(R.id.action_HUD);
        assertFalse(hud.isFinishing());
        assertTrue(drawsMirrored(hud.findViewById(R.id.speedValueHUD)));
        assertTrue(((RelativeLayout.LayoutParams) hud.findViewById(R.id.altitudeValueHUD).getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0);

        // With "co" false the reopened HUD draws unflipped and moves the altitude to the left
        // edge.
        prefs.edit().putBoolean("co", false).commit();
        hud = (HudActivity) openFromMenu(R.id.action_HUD);
        assertFalse(drawsMirrored(hud.findViewById(R.id.speedValueHUD)));
        assertTrue(((RelativeLayout.LayoutParams) hud.findViewById(R.id.altitudeValueHUD).getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_LEFT) != 0);

        // Without fine location the HUD finishes at once instead of showing.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(openFromMenu(R.id.action_HUD).isFinishing());
    }

    @Test
    public void fixShowsSpeedAndGeoidAltitudeInChosenUnitsThenBlanksAfterTenSecondsOrGpsOff() throws Exception {
        // The unit factors are stored before opening. Speed 10 m/s times 2.236936 is 22.37 and
        // shows as "22"; 258.5 m times 3.28084 is 848.1 and shows as "848".
        prefs.edit().putFloat("u", 2.236936f).putFloat("ah", 3.28084f).commit();
        HudActivity hud = (HudActivity) openFromMenu(R.id.action_HUD);
        // geoid height at 45 N 9 E is 41.5 m: (300 - 41.5) m = 848 ft
        fix(hud, 45.0, 9.005, 300, 10);
        assertEquals("22 mph 848 ft", text(hud, R.id.speedValueHUD) + " " + text(hud, R.id.speedUmHUD) + " "
                + text(hud, R.id.altitudeValueHUD) + " " + text(hud, R.id.altitudeUmHUD));
        // White is the speed colour while no limit is known.
        assertEquals(Color.WHITE, hud.speedValueView.getCurrentTextColor());

        // Nine seconds after the fix the reading still shows; one more second blanks both values
        // to " - ", so ten seconds without a fix clears them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("22", text(hud, R.id.speedValueHUD));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(" - | - ", text(hud, R.id.speedValueHUD) + "|" + text(hud, R.id.altitudeValueHUD));

        // A new fix restores the reading, and turning off the GPS provider blanks it at once
        // without waiting out the ten seconds.
        fix(hud, 45.0, 9.005, 300, 10);
        assertEquals("22", text(hud, R.id.speedValueHUD));
        shadowOf((LocationManager) hud.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" - | - ", text(hud, R.id.speedValueHUD) + "|" + text(hud, R.id.altitudeValueHUD));
    }

    @Test
    public void compassShowsEightPointsTurnedWithCoAndCvAndClockTicksEachMinute() throws Exception {
        // The accelerometer and magnetic sensors are added to the shadow manager before the HUD
        // opens, so it can find and register for them.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);

        HudActivity hud = (HudActivity) openFromMenu(R.id.action_HUD);
        // lying flat, top towards north-east
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[]{-14.1f, 14.1f, -40}).build());
        // With default preferences the heading reads "SW", the opposite of the north-east the
        // device points to; with "cv" false the same events read "NE".
        assertEquals("SW", text(hud, R.id.directionValueHUD));

        prefs.edit().putBoolean("cv", false).commit();
        hud = (HudActivity) openFromMenu(R.id.action_HUD);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[]{-14.1f, 14.1f, -40}).build());
        assertEquals("NE", text(hud, R.id.directionValueHUD));

        DateFormat clock = DateFormat.getTimeInstance(DateFormat.SHORT);
        // The clock text is the short time format of the current moment.
        assertEquals(clock.format(new Date()), text(hud, R.id.textTime));
        // the wall clock is real: the text is made stale as a minute later, then the system's tick comes
        hud.timeView.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(clock.format(new Date()), text(hud, R.id.textTime));
    }

    /**
     * Starts the local road data server that the speed limit lookup queries in the background.
     */
    @Test
    public void fullVersionShowsSpeedLimitBadgeFromRoadDataAndSpeedRedAbove() throws Exception {
        RoadDataServer.start();
        // the full version, after the main screen's purchase check
        MainBilling.holds("asd_1");
        HudActivity hud = (HudActivity) openFromMenu(R.id.action_HUD);
        // 15 m/s is 54 km/h, above the 50 km/h limit, so the speed turns red once the badge shows
        // "50".
        fix(hud, 45.0, 9.005, 300, 15);
        // Main Street: 13.8889 m/s = 50 km/h
        assertEquals("50", awaitText(hud, R.id.speedLimitValueHUD, ""));
        assertEquals(R.drawable.circle_limit_hud,
                shadowOf(hud.findViewById(R.id.frameSpeedLimit).getBackground()).getCreatedFromResId());
        assertEquals(Color.RED, hud.speedValueView.getCurrentTextColor());

        // Without the held purchase the HUD gets the same fix. After a fixed one-second wait and
        // an idle, the limit text is still empty, so no lookup result was shown.
        MainBilling.holds();
        hud = (HudActivity) openFromMenu(R.id.action_HUD);
        fix(hud, 45.0, 9.005, 300, 15);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(hud, R.id.speedLimitValueHUD));
    }

    @Test
    public void helpDialogNeverShowAgainAndLongPressSettingsStoredAppliedAndReopened() throws Exception {
        HudActivity hud = (HudActivity) openFromMenu(R.id.action_HUD);
        // The help dialog appears on first open. Its negative button stores "cw" as false.
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.hud_help_preference), shadowOf(help).getMessage().toString());
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("cw", true));

        // A long press on the container opens the settings dialog, a different dialog from the
        // help.
        hud.findViewById(R.id.hudContainer).performLongClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(help, settings);
        ((CheckBox) settings.findViewById(R.id.checkBoxMirrored)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.checkBoxKeepScreenOn)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.checkBoxInvertCompass)).setChecked(false);
        settings.findViewById(R.id.radioButtonVertical).performClick();
        SeekBar brightness = settings.findViewById(R.id.seekBarBrightness);
        // 40 on the brightness bar is stored as 0.4 in "cr". Checking the system brightness box
        // disables the bar.
        brightness.setProgress(40);
        ((CheckBox) settings.findViewById(R.id.checkBoxSystemBrightness)).setChecked(true);
        assertFalse(brightness.isEnabled());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // One string compares every stored setting: "co", "cp" and "cv" false, "cs" true, "cr"
        // 0.4, and the id of the vertical radio button in "cq".
        assertEquals("false false false true 0.4 " + R.id.radioButtonVertical,
                prefs.getBoolean("co", true) + " " + prefs.getBoolean("cp", true) + " " + prefs.getBoolean("cv", true)
                        + " " + prefs.getBoolean("cs", false) + " " + prefs.getFloat("cr", 1) + " " + prefs.getInt("cq", 0));
        // The new settings reach the live window: the keep-screen-on flag is off and the
        // brightness is -1, which defers to the system; vertical also locks the screen to
        // portrait.
        WindowManager.LayoutParams window = hud.getWindow().getAttributes();
        assertEquals(0, window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(-1f, window.screenBrightness, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, hud.getRequestedOrientation());

        // "co" changed: the screen reopens with the plain layout and no help
        assertTrue(hud.isFinishing());
        // The reopened screen is unmirrored. The latest dialog is still the settings one, so the
        // help stays hidden once "cw" is false.
        HudActivity reopened = (HudActivity) start(shadowOf(hud).getNextStartedActivity());
        assertFalse(drawsMirrored(reopened.findViewById(R.id.speedValueHUD)));
        assertSame(settings, ShadowDialog.getLatestDialog());
    }
}

/*
 * Tests the GPS status screen opened from the main menu. Fixes, satellite status, compass sensors
 * and road lookups are fed in through Robolectric shadows and the shared helpers of HudScreenTest.
 * The looper clock drives the fix timeout and the blinking icon. The road lookup limit is
 * exercised with real sleeps, so that test takes several real seconds. Each test installs the app
 * and grants fine location first.
 */
package app.vector.indicators;

import static app.vector.indicators.HudScreenTest.awaitText;
import static app.vector.indicators.HudScreenTest.fix;
import static app.vector.indicators.HudScreenTest.fromMenu;
import static app.vector.indicators.HudScreenTest.openFromMenu;
import static app.vector.indicators.HudScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toolbar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import roaddata.RoadDataServer;

/** The GPS status screen, opened from the main menu as the user does. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GpsStatusScreenTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Permission is granted before any screen opens; the first test denies it later to check
        // that the screen refuses to stay open.
        Launch.install();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static int icon(GpsStatusActivity gps) {
        return shadowOf(((ImageView) gps.findViewById(R.id.imageViewGpsStatus)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Joins the six value fields with '|' so one assertion covers them all; "-" marks an empty
     * field.
     */
    private static String position(GpsStatusActivity gps) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.valueLatitude, R.id.valueLongitude, R.id.valueAltitude, R.id.valueSpeed,
                R.id.valueGpsAccuracy, R.id.valueSpeedLimit})
            out.append(text(gps, id)).append('|');
        return out.toString();
    }

    @Test
    public void opensFromMenuWithUpAndClosesWithoutPermission() throws Exception {
        GpsStatusActivity gps = (GpsStatusActivity) openFromMenu(R.id.action_GPSstatus);
        // Opened with the permission, the screen stays open, shows Up, and takes the menu item's
        // own text as its title.
        assertFalse(gps.isFinishing());
        assertTrue((gps.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(app.getString(R.string.action_GPSstatus), gps.getActionBar().getTitle().toString());
        // Up leads back to the main screen
        assertTrue(shadowOf(gps).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), gps.getParentActivityIntent().getComponent().getClassName());

        // Without fine location the screen finishes as soon as it opens.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(openFromMenu(R.id.action_GPSstatus).isFinishing());
    }

    @Test
    public void fixShowsPositionAndFixedIconThenBlinksAfterTenSecondsAndOffWhenGpsOff() throws Exception {
        GpsStatusActivity gps = (GpsStatusActivity) openFromMenu(R.id.action_GPSstatus);
        // no road near; geoid height 40.5 m
        fix(gps, 45.0, 9.5, 300, 10);
        // Speed 10 appears as 36 km/h (10 × 3.6), the speed limit stays "-" with no road near, and
        // the fixed icon shows.
        assertEquals("N 45° 0' 0.0\"|E 9° 30' 0.0\"|259 m|36 km/h|5 m|-|", position(gps));
        assertEquals(R.drawable.ic_gps_fixed, icon(gps));

        // Ten seconds of looper time without a new fix clear every value and switch to the
        // blinking icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("-|-|-|-|-|-|", position(gps));
        assertEquals(R.drawable.ic_gps_blink, icon(gps));

        fix(gps, 45.0, 9.5, 300, 10);
        LocationManager locations = (LocationManager) gps.getSystemService(Context.LOCATION_SERVICE);
        // Turning the GPS provider off clears the fresh values and shows the off icon; turning it
        // on again shows the blinking icon, not the fixed one.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-|-|-|-|-|-|", position(gps));
        assertEquals(R.drawable.ic_gps_off, icon(gps));
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_gps_blink, icon(gps));
    }

    private static String bars(GpsStatusActivity gps, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View bar = gps.satelliteBars[i];
            // Each bar is a ColorDrawable whose colour is named by comparing it with the day
            // palette; any other colour, such as the 0 left after clearing, is written in hex.
            int colour = ((ColorDrawable) bar.getBackground()).getColor();
            out.append(colour == gps.getColor(R.color.dayGreen) ? "green" : colour == gps.getColor(R.color.dayGrey) ? "grey"
                    : colour == gps.getColor(R.color.dayOrange) ? "orange" : colour == gps.getColor(R.color.dayRed) ? "red"
                    : Integer.toHexString(colour));
            // After the colour come the bar's layout height in pixels and the PRN label text.
            out.append(' ').append(bar.getLayoutParams().height).append(' ').append(gps.satellitePrnLabels[i].getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void satelliteBarsColouredAndSizedBySignalWithPrnOnWideScreensClearedWhenStopped() throws Exception {
        // Four GPS satellites: PRN 5 with signal 30 used in the fix, PRN 7 with signal 0 and no
        // data, PRN 12 with signal 20 and both ephemeris and almanac but not used, and PRN 20 with
        // signal 10 and ephemeris only.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30, 40, 100, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 0, 10, 200, false, false, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 20, 30, 300, true, true, false, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 20, 10, 20, 50, true, false, false, false, 0, false, 0)
                .build();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        GpsStatusActivity small = (GpsStatusActivity) openFromMenu(R.id.action_GPSstatus);
        shadowOf(locations).simulateGnssStatus(status);
        shadowOf(Looper.getMainLooper()).idle();
        // height 1.5 dp + half the signal; no PRN on a screen under 6 cm wide
        assertEquals("green 17 |grey 2 |orange 12 |red 7 |", bars(small, 4));

        // A 1000 dp wide configuration makes the next screen show PRN labels; its fifth bar, with
        // no satellite behind it, stays at colour 0 and height 0.
        RuntimeEnvironment.setQualifiers("w1000dp-h600dp");
        GpsStatusActivity wide = (GpsStatusActivity) openFromMenu(R.id.action_GPSstatus);
        shadowOf(locations).simulateGnssStatus(status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("green 17 5|grey 2 7|orange 12 12|red 7 20|0 0 |", bars(wide, 5));

        // When the status stops, the colours drop to 0 and the labels empty, while the heights
        // stay as they were.
        shadowOf(locations).simulateGnssStatusStopped();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 17 |0 2 |", bars(wide, 2));
    }

    @Test
    public void roadNameAndLimitLookedUpAtMostEveryTenSecondsAndAfterTwentyMetres() throws Exception {
        // With RoadDataServer started, the first fix is answered with Main Street and 50 km/h, and
        // the fix at 45.015, 9.0 with Ring Road and 80 km/h.
        RoadDataServer.start();
        GpsStatusActivity gps = (GpsStatusActivity) openFromMenu(R.id.action_GPSstatus);
        fix(gps, 45.0, 9.005, 300, 10);
        assertEquals("Main Street", awaitText(gps, R.id.valueAddress, "-"));
        // The wall-clock time of the first lookup is noted because the test waits out the ten
        // seconds in real time; idleFor moves only the looper clock.
        long lookedUp = System.currentTimeMillis();
        assertEquals("50 km/h", text(gps, R.id.valueSpeedLimit));

        // on Ring Road within 10 s: no new lookup
        fix(gps, 45.015, 9.0, 300, 10);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Main Street", text(gps, R.id.valueAddress));

        // Ten looper seconds without a new fix reset the address to "-".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("-", text(gps, R.id.valueAddress));
        // Sleeping until 10.1 s after the first lookup leaves only the distance rule able to block
        // the next fix.
        Thread.sleep(Math.max(0, lookedUp + 10100 - System.currentTimeMillis()));
        // 10 m from the last looked-up point: no new lookup
        fix(gps, 45.00009, 9.005, 300, 10);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", text(gps, R.id.valueAddress));

        // The same Ring Road point now passes both rules, so a new lookup replaces the address and
        // the limit.
        fix(gps, 45.015, 9.0, 300, 10);
        assertEquals("Ring Road", awaitText(gps, R.id.valueAddress, "-"));
        assertEquals("80 km/h", text(gps, R.id.valueSpeedLimit));
    }

    private static String menu(GpsStatusActivity gps) {
        // Idling first lets titles changed by the last clicks show; item 0 is the keep-screen-on
        // action and item 1 the rotation lock.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) gps.findViewById(R.id.toolbar)).getMenu();
        return menu.getItem(0).getTitle() + "|" + menu.getItem(1).getTitle();
    }

    @Test
    public void compassWithAccuracyMenuTogglesAndValuesSurviveRecreation() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are registered with the shadow before the screen is built, so its setup
        // finds them.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        ActivityController<GpsStatusActivity> controller =
                Robolectric.buildActivity(GpsStatusActivity.class, fromMenu(R.id.action_GPSstatus)).setup();
        GpsStatusActivity gps = controller.get();

        // lying flat, top towards north-east
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[]{-14.1f, 14.1f, -40}).build());
        // The accelerometer and magnetic readings together produce the heading label NE.
        assertEquals("NE", text(gps, R.id.valueDirection));
        gps.onAccuracyChanged(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // High accuracy from the accelerometer alone still shows Low; Medium appears only after
        // the magnetic sensor reports it.
        assertEquals("Low", text(gps, R.id.valueCompassAccuracy));
        gps.onAccuracyChanged(magnetic, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals("Medium", text(gps, R.id.valueCompassAccuracy));

        // By default the screen keeps itself on and locks rotation, so the menu offers the
        // opposite actions.
        assertEquals("Don't keep screen on|Unlock rotation", menu(gps));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, gps.getRequestedOrientation());
        shadowOf(gps).clickMenuItem(R.id.action_keep_screen_on);
        shadowOf(gps).clickMenuItem(R.id.action_lock_rotation);
        assertEquals("Keep screen on|Lock rotation", menu(gps));
        assertEquals(0, gps.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, gps.getRequestedOrientation());
        // Switching both off stores false under "ce" and "cf", clears FLAG_KEEP_SCREEN_ON and
        // unlocks orientation; switching again restores all three.
        assertFalse(prefs.getBoolean("ce", true) || prefs.getBoolean("cf", true));
        shadowOf(gps).clickMenuItem(R.id.action_keep_screen_on);
        shadowOf(gps).clickMenuItem(R.id.action_lock_rotation);
        assertEquals("Don't keep screen on|Unlock rotation", menu(gps));
        assertTrue((gps.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, gps.getRequestedOrientation());

        // After a fix, recreating the activity through the controller must show the same position,
        // heading and accuracy text.
        fix(gps, 45.0, 9.5, 300, 10);
        String shown = position(gps) + text(gps, R.id.valueDirection) + text(gps, R.id.valueCompassAccuracy);
        gps = controller.recreate().get();
        assertEquals(shown, position(gps) + text(gps, R.id.valueDirection) + text(gps, R.id.valueCompassAccuracy));
    }

    @Test
    public void firstFixInCellZeroZeroShowsAltitudeLessItsGeoidHeight() throws Exception {
        // With "bd" set false before the screen opens, latitude and longitude show in decimal
        // degrees with six places.
        prefs.edit().putBoolean("bd", false).commit();
        GpsStatusActivity gps = (GpsStatusActivity) openFromMenu(R.id.action_GPSstatus);
        // geoid height at 0 N 0 E is 17.16 m
        fix(gps, 0.0, 0.0, 100, 0);
        // 100 m less 17.16 m is 82.84 m, shown as 83 m.
        assertEquals("N 0.000000|E 0.000000|83 m", text(gps, R.id.valueLatitude) + "|"
                + text(gps, R.id.valueLongitude) + "|" + text(gps, R.id.valueAltitude));
    }
}

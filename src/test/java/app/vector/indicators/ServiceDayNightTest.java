/*
 * Tests how the service picks day or night mode, from stored sunrise and sunset times or from a
 * network fix, and schedules one alarm for the next switch. Times are built relative to the
 * current clock so every case lands on a known side of sunrise and sunset. alarm() reduces the
 * single pending alarm to a string such as "NIGHT_MODE at 16:5" for comparison. Each test gets a
 * fresh ServiceRig and stops it afterwards, which also releases any location listener.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.vector.indicators.utils.GeoMath;

@RunWith(RobolectricTestRunner.class)
public class ServiceDayNightTest {
    ServiceRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ServiceRig();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    /** The one pending mode alarm as "ACTION at H:M". */
    String alarm() {
        // Fails unless exactly one alarm is pending and it lies in the future.
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) rig.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).triggerAtTime > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).triggerAtTime);
        // Keeps the action from index 22 onward, the part compared with DAY_MODE or NIGHT_MODE,
        // and adds the unpadded hour and minute.
        return shadowOf(alarms.get(0).operation).getSavedIntent().getAction().substring(22)
                + " at " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
    }

    static String hourFromNow(int hours, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        // A negative minute keeps the current one: at 14:37, hourFromNow(-2, -1) gives "12:37" and
        // hourFromNow(1, 10) gives "15:10"; Calendar wraps the hour past midnight.
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), minute < 0 ? c.get(Calendar.MINUTE) : minute);
    }

    static String hm(String time) {
        String[] parts = time.split(":");
        // Drops leading zeros to match alarm(): "07:05" becomes "7:5".
        return Integer.parseInt(parts[0]) + ":" + Integer.parseInt(parts[1]);
    }

    @Test
    public void storedTimesSetModeAndNextSwitch() throws Exception {
        String sunrise = hourFromNow(-2, -1), sunset = hourFromNow(2, -1);
        // With cx false the test relies on the stored e and f times; b starts true so the
        // assertion below sees it cleared.
        rig.prefs.edit().putBoolean("cx", false).putString("e", sunrise).putString("f", sunset).putBoolean("b", true).commit();
        rig.start();
        // Now lies between a sunrise two hours back and a sunset two hours ahead, so day mode
        // clears b and the next alarm is for sunset.
        assertFalse(rig.prefs.getBoolean("b", true));
        assertEquals("NIGHT_MODE at " + hm(sunset), alarm());

        // sunrise and sunset in the same hour, an hour from now: night until then
        rig.stop();
        sunrise = hourFromNow(1, 10);
        rig.prefs.edit().putString("e", sunrise).putString("f", hourFromNow(1, 50)).commit();
        rig.start();
        // Both times are still ahead, so it is night and the next switch is the sunrise at ten
        // past the next hour.
        assertTrue(rig.prefs.getBoolean("b", false));
        assertEquals("DAY_MODE at " + hm(sunrise), alarm());
    }

    @Test
    public void networkFixSetsModeFromSunTimes() throws Exception {
        rig.start();
        LocationManager locations = rig.locationManager;
        // On start the service registers one network listener and waits for a fix.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        // solar noon there falls within this UTC hour, so sunrise and sunset are hours away
        double longitude = 15 * (11.5 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY));
        // The longitude puts local solar noon near the middle of the current UTC hour at 15
        // degrees per hour: at 10 UTC it is 15 × 1.5 = 22.5 degrees east, with solar noon about
        // 10:30 UTC.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        ServiceRig.idle();

        // Day or night depends on the hour of the run, so the expected alarm follows whichever
        // mode the fix produced, timed by GeoMath for the same place.
        boolean night = rig.prefs.getBoolean("b", false);
        assertEquals(night ? "DAY_MODE at " + GeoMath.sunrise(45, longitude) : "NIGHT_MODE at " + GeoMath.sunset(45, longitude), alarm());
        // After one fix the network listener is removed.
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void stoppingWhileWaitingForANetworkFixLetsItsListenerGo() throws Exception {
        rig.start();
        assertEquals(1, shadowOf(rig.locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        // Stopping before any fix must unregister the network listener too.
        rig.stop();
        assertEquals(0, shadowOf(rig.locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void modeAlarmsSwitchAndSetTheNext() throws Exception {
        // Now lies between sunrise and sunset, so the first alarm is for night; each pass flips
        // the expected mode.
        String sunrise = hourFromNow(-2, 45), sunset = hourFromNow(2, 5);
        rig.prefs.edit().putBoolean("cx", false).putString("e", sunrise).putString("f", sunset).commit();
        rig.start();
        for (int i = 0; i < 2; i++) {
            boolean night = alarm().startsWith("NIGHT");
            // the system fires the alarm: its intent starts the service
            shadowOf((AlarmManager) rig.app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
            // The PendingIntent's send records a service start; rig.send delivers that intent to
            // the running service.
            rig.send(shadowOf(rig.app).getNextStartedService());
            // After the alarm the mode is the one it announced, and the next alarm is for the
            // opposite switch at the same stored time.
            assertEquals(night, rig.prefs.getBoolean("b", !night));
            assertEquals(night ? "DAY_MODE at " + hm(sunrise) : "NIGHT_MODE at " + hm(sunset), alarm());
        }
    }
}

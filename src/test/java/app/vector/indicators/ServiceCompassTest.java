/*
 * Checks the direction overlay in each of the three compass modes stored in de, using ServiceRig
 * to run the service and scripted gravity and magnetic sensor events. The sensors are added before
 * rig.start so the service can register with them, and each mode change through the preferences is
 * expected to rebuild the overlay window at once.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServiceCompassTest {
    ServiceRig rig;
    SensorManager sensors;
    /**
     * Created per test instance and registered with the shadow sensor manager inside the test,
     * before the service starts.
     */
    Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
    Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

    @After
    public void tearDown() {
        rig.stop();
    }

    /** The phone lies flat with its top to the east: magnetic north is on its left. */
    void headEast() {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic).setValues(new float[]{-22, 0, -40}).build());
        // Idles so the heading computed from both events reaches the overlay text.
        ServiceRig.idle();
    }

    @Test
    public void sensorsGiveTheHeadingAndModeChangeRebuildsTheOverlay() throws Exception {
        rig = new ServiceRig();
        sensors = (SensorManager) rig.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        // Only the direction indicator is on, so the overlay list holds one entry; mode 1 takes
        // its heading from the sensors.
        rig.prefs.edit().putBoolean("c", false).putBoolean("r", false).putBoolean("ar", true).putInt("de", 1).commit();
        rig.start();
        headEast();
        assertEquals(Arrays.asList("[E]"), rig.overlays());

        // mode 2: the sensors while standing still, the GPS bearing while moving
        View before = rig.windows().get(0);
        rig.prefs.edit().putInt("de", 2).commit();
        // Committing the new mode replaces the window object, not just its text.
        assertNotSame(before, rig.windows().get(0));
        headEast();
        // Two fixes at the same place mean standing still, so the sensor heading east still shows.
        rig.fix(45.0, 9.0, 0, 100);
        rig.fix(45.0, 9.0, 0, 100);
        assertEquals(Arrays.asList("[E]"), rig.overlays());
        // The next fix lies 0.0001 degrees further north, so the bearing between fixes points
        // north and replaces the sensor heading.
        rig.fix(45.0001, 9.0, 10, 100);
        assertEquals(Arrays.asList("[N]"), rig.overlays());

        // mode 0: GPS only, the sensors are let go
        rig.prefs.edit().putInt("de", 0).commit();
        // The service itself is the sensor listener and must be unregistered in GPS-only mode.
        assertFalse(shadowOf(sensors).hasListener(rig.service));
    }
}

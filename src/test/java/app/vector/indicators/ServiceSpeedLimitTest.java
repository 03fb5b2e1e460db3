/*
 * Runs the speed indicator against the local road data server. A Main Street lookup yields a limit
 * overlay; over the limit, the speed value turns white and the bell plays, and the tolerance prefs
 * decide where "over" begins. alarmsPlayed reads SpeedIndicator's private soundPool by reflection
 * and counts bell playbacks through its shadow.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.SoundPool;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import asd.vector.indicators.state.MainBilling;

@RunWith(RobolectricTestRunner.class)
public class ServiceSpeedLimitTest {
    ServiceRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ServiceRig();
        MainBilling.holds("asd");
        // Shared by both tests: billing holds "asd" and "p", "bu" and "bt" are set, while each
        // test starts the service only after writing its own prefs.
        rig.prefs.edit().putBoolean("c", false).putInt("p", 1).putBoolean("bu", true).putBoolean("bt", true).commit();
    }

    @After
    public void tearDown() {
        rig.stop();
        MainBilling.holds();
    }

    int speedColour() {
        return ((TextView) rig.windows().get(0).findViewById(R.id.textValue)).getCurrentTextColor();
    }

    int alarmsPlayed() throws Exception {
        Field pool = SpeedIndicator.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        // Counts playbacks of the bell resource only.
        return shadowOf((SoundPool) pool.get(rig.service.speedIndicator)).getResourcePlaybacks(R.raw.bell).size();
    }

    @Test
    public void roadLookupShowsTheLimitAndWarnsOverIt() throws Exception {
        rig.prefs.edit().putBoolean("ck", true).putInt("cm", R.id.radioButton_bell).commit();
        rig.start();
        assertEquals(Arrays.asList("[ - ][km/h][ ]", "[ - ]"), rig.overlays());
        rig.fixOnMainStreet(20);
        // 20 m/s shows as 72 km/h, over the limit of 50 the server gives for Main Street.
        assertEquals(Arrays.asList("[72][km/h][ ]", "[50]"), rig.overlays());
        assertEquals(Color.WHITE, speedColour());
        assertEquals(1, alarmsPlayed());

        // 10 m/s is 36 km/h, under 50, so the colour goes back to black.
        rig.fix(45.0001, 9.005, 10, 100);
        assertEquals(Color.BLACK, speedColour());
        // over again within 30 s: the colours change, the sound stays quiet
        rig.fix(45.0001, 9.005, 20, 100);
        assertEquals(Color.WHITE, speedColour());
        assertEquals(1, alarmsPlayed());

        // off the roads the server knows: no limit
        rig.prefs.edit().putString("cn", "0").commit();
        // This position is away from the known roads, so the lookup leaves no limit and the speed
        // stays black.
        rig.fixAndLookUp(45.5, 9.5, 20);
        assertEquals(Arrays.asList("[72][km/h][ ]", "[ - ]"), rig.overlays());
        assertEquals(Color.BLACK, speedColour());

        // stopping the service lets the alarm sound go
        Field pool = SpeedIndicator.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        rig.stop();
        // The field is read after destroy through the same reflective handle, and it must then be
        // null.
        assertNull(pool.get(rig.service.speedIndicator));
    }

    @Test
    public void tolerancesDecideWhatIsOverTheLimit() throws Exception {
        rig.prefs.edit().putFloat("da", 3f).putInt("db", 10).commit();
        rig.start();
        rig.fixOnMainStreet(15.5f);
        // both tolerances must be passed: 15.5 m/s is past 13.89 + 10 % but not past 13.89 + 3
        assertEquals(Color.BLACK, speedColour());
        // The 50 km/h limit is 13.89 m/s, so "db" 10 gives 15.28 and "da" 3 gives 16.89. With "dc"
        // false either bound is enough, so 15.5 turns white. 15.2 is under both bounds and goes
        // back to black.
        rig.prefs.edit().putBoolean("dc", false).commit();
        rig.fix(45.0001, 9.005, 15.5f, 100);
        assertEquals(Color.WHITE, speedColour());
        rig.fix(45.0001, 9.005, 15.2f, 100);
        assertEquals(Color.BLACK, speedColour());
    }
}

/*
 * Checks that a running IndicatorService picks up edited preferences without being restarted. The
 * reload calls add or rebuild overlays, refreshSpeedIndicator restyles the speed value, and the
 * reload-settings calls reformat the values already on screen. Each step commits the prefs first
 * and only then calls the service, so the service reads the new values.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ServiceLiveUpdateTest {
    ServiceRig rig;

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void editScreensRebuildRestyleAndReformatTheRunningOverlays() throws Exception {
        rig = new ServiceRig();
        rig.prefs.edit().putBoolean("c", false).commit();
        IndicatorService service = rig.start();
        rig.prefs.edit().putBoolean("ae", true).putBoolean("bc", true).commit();
        // With "ae" and "bc" now set, these two reloads add the altitude and coordinate overlays
        // to the running service, and the assertion below expects three windows.
        service.reloadAltitudeIndicator();
        service.reloadCoordinatesIndicator();
        rig.fix(45.0, 9.0, 10, 300);
        // 10 m/s shows as 36 km/h (10 × 3.6). The altitude reads 259 rather than the fix's 300, so
        // the shown height is derived from the raw altitude.
        assertEquals(Arrays.asList("[36][km/h][ ]", "[259][m][ ]", "[45° 0' 0.0\"][N][9° 0' 0.0\"][E]"), rig.overlays());

        rig.prefs.edit().putInt("v", 9).commit();
        service.refreshSpeedIndicator();
        // Only the speed overlay, the first window, is checked: 56 px is the text size expected
        // after "v" is set to 9, with half a pixel of slack.
        assertEquals(56f, ((TextView) rig.windows().get(0).findViewById(R.id.textValue)).getTextSize(), 0.5f);

        rig.prefs.edit().putFloat("u", 1f).putFloat("ah", 3.28084f).putBoolean("bd", false).commit();
        service.reloadSpeedSettings();
        service.reloadAltitudeSettings();
        service.reloadCoordinatesSettings();
        // After the settings reloads the same fix reads 10 with factor 1, 848 ft with the factor
        // 3.28084, and decimal degrees once "bd" is false.
        assertEquals(Arrays.asList("[10][m/s][ ]", "[848][ft][ ]", "[45.000000][N][9.000000][E]"), rig.overlays());
    }
}

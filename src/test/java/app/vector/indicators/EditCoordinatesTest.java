/*
 * Drives the coordinates edit screen against a running indicator service and checks that each
 * control writes its preference and restyles the live coordinates overlay at once. The service
 * starts with key "bc" set and gets one fix before the screen opens, so the overlay already holds
 * text to compare. The steps run in order: edit, apply to all, then reset. Each step depends on
 * the preferences the one before left behind.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditCoordinatesTest {

    @After
    public void finish() {
        EditRig.finish();
    }

    @Test
    public void coordinatesScreenStoresEachSettingAndRestylesTheOverlay() throws Exception {
        IndicatorService service = service("bc");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5);
        here.setLongitude(9.25);
        // The listener field is driven directly, so the overlay text comes from this fix: 45.5°
        // renders as 45° 30' 0.0" because 0.5° is 30 minutes.
        service.gpsLocationListener.onLocationChanged(here);
        Activity screen = open(3, false);
        assertEquals("45° 30' 0.0\"", text(overlay(service.coordinatesIndicator), R.id.textViewLatitude));

        // Clicking the degrees control sets "bd" false, and the same latitude switches to six
        // decimal places.
        click(screen, R.id.textViewDeg);
        assertFalse(prefs().getBoolean("bd", true));
        assertEquals("45.500000", text(overlay(service.coordinatesIndicator), R.id.textViewLatitude));
        float small = ((TextView) overlay(service.coordinatesIndicator).findViewById(R.id.textViewLatitude)).getTextSize();
        // Seek position 9 must give a larger text than the size read just above, before the slide.
        slide(screen, R.id.seekBar, 9);
        assertEquals(9, prefs().getInt("be", 0));
        assertTrue(((TextView) overlay(service.coordinatesIndicator).findViewById(R.id.textViewLatitude)).getTextSize() > small);
        pickColour(screen, R.id.imageViewTextColorDay, 5);
        assertEquals(prefs().getInt("tcdc", 0), textColour(overlay(service.coordinatesIndicator), R.id.textViewLatitude));

        // Apply asks for confirmation. After OK, size 9 and the coordinates text colour are copied
        // to other indicators' keys ("v", "ai", "tcdd"), and the speed overlay is recoloured
        // without a restart.
        click(screen, R.id.buttonApply);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(9, prefs().getInt("v", 0));
        assertEquals(9, prefs().getInt("ai", 0));
        assertEquals(prefs().getInt("tcdc", 0), prefs().getInt("tcdd", 1));
        assertEquals(prefs().getInt("tcdc", 0), textColour(overlay(service.speedIndicator), R.id.textValue));

        // Reset restores "bd" true, size 5 and opaque black 0xFF000000 text.
        click(screen, R.id.buttonReset);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("bd", false));
        assertEquals(5, prefs().getInt("be", 0));
        assertEquals(0xFF000000, prefs().getInt("tcdc", 0));
        // The fix is delivered again so the latitude is rendered anew under the restored format
        // before it is read.
        service.gpsLocationListener.onLocationChanged(here);
        assertEquals("45° 30' 0.0\"", text(overlay(service.coordinatesIndicator), R.id.textViewLatitude));
        assertEquals(0xFF000000, textColour(overlay(service.coordinatesIndicator), R.id.textViewLatitude));
    }
}

/*
 * Robolectric test of the altitude edit screen through EditRig. Each control writes its preference
 * and restyles the live altitude overlay at once. Apply with confirmation copies the style to the
 * other indicators, and Reset with confirmation restores the defaults.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditAltitudeTest {

    @After
    public void finish() {
        EditRig.finish();
    }

    @Test
    public void altitudeScreenStoresEachSettingAndRestylesTheOverlay() throws Exception {
        IndicatorService service = service("ae");
        // Opens the screen for indicator 1 with false as open's second argument.
        Activity screen = open(1, false);
        assertEquals("m", text(overlay(service.altitudeIndicator), R.id.textUM));

        ((Spinner) screen.findViewById(R.id.altitudeSpinner)).setSelection(1);
        idle();
        // The second unit entry stores the factor 3.28084 and changes the label to "ft". The float
        // check uses a delta of 0, so the value must match exactly.
        assertEquals(3.28084f, prefs().getFloat("ah", 0), 0);
        assertEquals("ft", text(overlay(service.altitudeIndicator), R.id.textUM));
        click(screen, R.id.checkBoxShow);
        assertFalse(prefs().getBoolean("af", true));
        // Unchecking show stores "af" false and empties the unit label.
        assertEquals("", text(overlay(service.altitudeIndicator), R.id.textUM));

        click(screen, R.id.circleSelector);
        assertTrue(prefs().getBoolean("ag", false));
        // The circle style stores "ag" true and drops the heightKeepText view from the overlay.
        assertNull(overlay(service.altitudeIndicator).findViewById(R.id.heightKeepText));
        float small = ((TextView) overlay(service.altitudeIndicator).findViewById(R.id.textValue)).getTextSize();
        slide(screen, R.id.seekBar, 9);
        assertEquals(9, prefs().getInt("ai", 0));
        // A slider value of 9 is stored in "ai" and makes the value text larger than the size
        // measured before the change.
        assertTrue(((TextView) overlay(service.altitudeIndicator).findViewById(R.id.textValue)).getTextSize() > small);
        pickColour(screen, R.id.imageViewTextColorDay, 5);
        assertEquals(prefs().getInt("tcda", 0), textColour(overlay(service.altitudeIndicator), R.id.textValue));

        click(screen, R.id.buttonApply);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming Apply sets "t" and "as" and copies size 9 to "v".
        assertTrue(prefs().getBoolean("t", false) && prefs().getBoolean("as", false));
        assertEquals(9, prefs().getInt("v", 0));
        // The speed overlay takes on the altitude text colour, so Apply reaches beyond the
        // altitude indicator.
        assertEquals(prefs().getInt("tcda", 0), textColour(overlay(service.speedIndicator), R.id.textValue));

        click(screen, R.id.buttonReset);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1f, prefs().getFloat("ah", 0), 0);
        assertTrue(prefs().getBoolean("af", false));
        assertFalse(prefs().getBoolean("ag", true));
        assertEquals(5, prefs().getInt("ai", 0));
        // After Reset the defaults are factor 1, shown, not circle, size 5 and opaque black text,
        // with the "m" label and heightKeepText back.
        assertEquals(0xFF000000, prefs().getInt("tcda", 0));
        assertEquals("m", text(overlay(service.altitudeIndicator), R.id.textUM));
        assertNotNull(overlay(service.altitudeIndicator).findViewById(R.id.heightKeepText));
    }
}

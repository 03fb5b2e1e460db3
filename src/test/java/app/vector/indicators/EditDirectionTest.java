/*
 * Checks the direction edit screen against a running service started with key "ar": each control
 * stores its preference and changes the live direction overlay with it. The compass source change
 * reaches the service's directionSource field directly, without a restart. Apply copies the
 * direction settings to other indicators after a confirmation, and that dialog hides the overlays
 * while it is open. Reset restores the appearance keys but leaves the chosen source alone.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditDirectionTest {

    @After
    public void finish() {
        EditRig.finish();
    }

    @Test
    public void directionScreenStoresEachSettingAndRestylesTheOverlay() throws Exception {
        IndicatorService service = service("ar");
        Activity screen = open(2, false);
        assertEquals("Compass sensor", ((Spinner) screen.findViewById(R.id.compassSpinner)).getSelectedItem().toString());

        ((Spinner) screen.findViewById(R.id.compassSpinner)).setSelection(0);
        idle();
        // Choosing spinner entry 0 writes 0 both to "de" and to the running service at once.
        assertEquals(0, prefs().getInt("de", 1));
        assertEquals(0, service.directionSource);

        click(screen, R.id.circleSelector);
        slide(screen, R.id.seekBar, 9);
        assertTrue(prefs().getBoolean("as", false));
        assertEquals(9, prefs().getInt("at", 0));
        // The circle shape swaps the overlay background to circle_white_140, and seek position 9
        // gives a 56 px value text.
        assertEquals(R.drawable.circle_white_140, shadowOf(overlay(service.directionIndicator).getBackground()).getCreatedFromResId());
        assertEquals(56f, ((TextView) overlay(service.directionIndicator).findViewById(R.id.textValue)).getTextSize(), 0.1f);
        pickColour(screen, R.id.imageViewTextColorDay, 5);
        assertEquals(prefs().getInt("tcdd", 0), textColour(overlay(service.directionIndicator), R.id.textValue));

        click(screen, R.id.buttonApply);
        assertNull("the apply dialog hides the overlays", overlay(service.directionIndicator));
        press(DialogInterface.BUTTON_POSITIVE);
        // Apply turns on "t" and "ag" and copies size 9 to "be" and the text colour to the speed
        // overlay; the direction overlay comes back after OK.
        assertTrue(prefs().getBoolean("t", false) && prefs().getBoolean("ag", false));
        assertEquals(9, prefs().getInt("be", 0));
        assertEquals(prefs().getInt("tcdd", 0), textColour(overlay(service.speedIndicator), R.id.textValue));
        assertNotNull(overlay(service.directionIndicator));

        click(screen, R.id.buttonReset);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("as", true));
        assertEquals(5, prefs().getInt("at", 0));
        assertEquals(0xFF000000, prefs().getInt("tcdd", 0));
        // Reset keeps "de" at 0, so the source chosen earlier survives it.
        assertEquals(0, prefs().getInt("de", 1));
        assertEquals(R.drawable.rectangle, shadowOf(overlay(service.directionIndicator).getBackground()).getCreatedFromResId());
    }
}

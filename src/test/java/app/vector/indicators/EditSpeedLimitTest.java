/*
 * Checks the speed-limit edit screen against a full-version service started with key "bu". The
 * default style dialog, the appearance check boxes, shape, size and colour each store a preference
 * and restyle the live speed-limit overlay, and reset undoes all of them. The screen is opened
 * through the main screen's button, which needs the full install.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditSpeedLimitTest {

    @After
    public void finish() {
        EditRig.finish();
    }

    @Test
    public void speedLimitScreenStoresEachSettingAndRestylesTheOverlay() throws Exception {
        IndicatorService service = fullService("bu");
        Activity screen = open(4, true);
        // With the default appearance the overlay has no unit view at all.
        assertNull(overlay(service.speedLimitIndicator).findViewById(R.id.textUM));

        click(screen, R.id.buttonEditDefaultStyle);
        assertNull("the dialog hides the overlays", overlay(service.speedLimitIndicator));
        ((SeekBar) dialog().findViewById(R.id.seekBarTxtDay)).setProgress(128);
        press(DialogInterface.BUTTON_POSITIVE);
        // Progress 128 is stored as "ci" and becomes the alpha of black text: 128 is 0x80, giving
        // 0x80000000.
        assertEquals(128, prefs().getInt("ci", 0));
        assertEquals(0x80000000, textColour(overlay(service.speedLimitIndicator), R.id.textValue));

        // This view is kept to show that unticking default appearance detaches it from the screen
        // and that reset puts it back into shapeFrame.
        View lock = screen.findViewById(R.id.viewOverlayShape);
        click(screen, R.id.checkBoxDefaultAppearance);
        assertFalse(prefs().getBoolean("bv", true));
        assertNull(lock.getParent());
        assertEquals("km/h", text(overlay(service.speedLimitIndicator), R.id.textUM));
        click(screen, R.id.checkBoxShowUnits);
        assertFalse(prefs().getBoolean("bw", true));
        assertEquals("", text(overlay(service.speedLimitIndicator), R.id.textUM));
        click(screen, R.id.squareSelector);
        assertFalse(prefs().getBoolean("bx", true));
        // Unticking the shape box ("bx" false) brings in the heightKeepText view.
        assertNotNull(overlay(service.speedLimitIndicator).findViewById(R.id.heightKeepText));
        slide(screen, R.id.seekBar, 9);
        assertEquals(9, prefs().getInt("by", 0));
        assertEquals(56f, ((TextView) overlay(service.speedLimitIndicator).findViewById(R.id.textValue)).getTextSize(), 0.1f);
        pickColour(screen, R.id.imageViewTextColorDay, 5);
        assertEquals(prefs().getInt("tcdsli", 0), textColour(overlay(service.speedLimitIndicator), R.id.textValue));

        click(screen, R.id.buttonReset);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("bv", false) && prefs().getBoolean("bw", false) && prefs().getBoolean("bx", false));
        // Reset gives this indicator size 4, not the 5 the other screens use, and alpha 255, so
        // the text is opaque black 0xFF000000.
        assertEquals(4, prefs().getInt("by", 0));
        assertEquals(255, prefs().getInt("ci", 0));
        assertEquals(0xFF000000, prefs().getInt("tcdsli", 0));
        assertSame(screen.findViewById(R.id.shapeFrame), lock.getParent());
        assertNull(overlay(service.speedLimitIndicator).findViewById(R.id.textUM));
        assertEquals(0xFF000000, textColour(overlay(service.speedLimitIndicator), R.id.textValue));
    }
}

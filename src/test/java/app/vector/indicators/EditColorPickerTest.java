/*
 * Robolectric test of the background colour picker on the speed edit screen. It chooses a swatch
 * with a transparency, then edits RGB in the editor, and checks each stored value against the
 * overlay's background tint. It ends by checking that cancel and back leave the stored colour
 * unchanged.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditColorPickerTest {

    @After
    public void finish() {
        EditRig.finish();
    }

    static int background(View overlay) {
        // The overlay's background colour is read as the tint of its background drawable.
        return tint(overlay.getBackground());
    }

    @Test
    public void swatchesAndEditorStoreTheColourAndRestyleTheOverlayCancelAndBackChangeNothing() throws Exception {
        IndicatorService service = service();
        Activity screen = open(0, false);
        int[] day = screen.getResources().getIntArray(R.array.dayColors);

        click(screen, R.id.imageViewColorDay);
        // Two swatches with different tints show that the swatches are not all one colour.
        assertNotEquals(tint(((ImageView) dialog().findViewById(R.id.circleColor1)).getDrawable()),
                tint(((ImageView) dialog().findViewById(R.id.circleColor6)).getDrawable()));
        ((SeekBar) dialog().findViewById(R.id.seekBarTransparency)).setProgress(0x80);
        dialog().findViewById(R.id.circleColor3).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // circleColor3 is day[2], with the RGB kept and alpha replaced by 0x80. & binds before |,
        // so 0xFF112233 would become 0x80112233.
        int chosen = day[2] & 0xFFFFFF | 0x80000000;
        assertEquals(chosen, prefs().getInt("bcds", 0));
        assertEquals(chosen, background(overlay(service.speedIndicator)));

        click(screen, R.id.imageViewColorDay);
        press(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog editor = dialog();
        // The editor opens on the stored colour, so its red field holds bits 16 to 23 of day[2].
        assertEquals(String.valueOf(day[2] >> 16 & 0xFF), ((EditText) editor.findViewById(R.id.editTextRed)).getText().toString());
        EditText red = editor.findViewById(R.id.editTextRed);
        red.getText().replace(0, red.length(), "200");
        SeekBar green = editor.findViewById(R.id.seekBarGreen);
        green.setProgress(10);
        // setProgress reports fromUser false, so the listener is called again with true to copy 10
        // into the green text field as a drag would.
        shadowOf(green).getOnSeekBarChangeListener().onProgressChanged(green, 10, true);
        assertEquals("10", ((EditText) editor.findViewById(R.id.editTextGreen)).getText().toString());
        assertEquals(200, ((SeekBar) editor.findViewById(R.id.seekBarRed)).getProgress());
        press(DialogInterface.BUTTON_POSITIVE);
        // Alpha 0x80, red 200 (0xC8) and green 10 (0x0A) are set, and blue is kept from day[2].
        chosen = 0x80C80A00 | day[2] & 0xFF;
        assertEquals(chosen, prefs().getInt("bcds", 0));
        assertEquals(chosen, background(overlay(service.speedIndicator)));

        click(screen, R.id.imageViewColorDay);
        press(DialogInterface.BUTTON_NEGATIVE);
        red = dialog().findViewById(R.id.editTextRed);
        red.getText().replace(0, red.length(), "7");
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel in the editor builds a new swatch dialog instead of returning to the earlier
        // editor.
        assertNotSame("Cancel goes back to the swatches", editor, dialog());
        assertNotNull(dialog().findViewById(R.id.circleColor20));
        dialog().findViewById(R.id.circleColor1).performClick();
        // Back after a swatch click cancels the dialog without storing anything, so the earlier
        // colour stays in the preference and on the overlay.
        dialog().onBackPressed();
        idle();
        assertEquals(chosen, prefs().getInt("bcds", 0));
        assertEquals(chosen, background(overlay(service.speedIndicator)));
    }
}

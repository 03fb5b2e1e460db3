/*
 * Tests for the speed edit screen against a running indicator service. They cover storing and live
 * restyling of each setting, colour swatches kept apart, the speed-limit switch without the full
 * version, and the alarm sound dialog. open(0, true) builds the screen straight from extras, so
 * the full flag is set separately on the screen and on the service. The sound test pairs a service
 * without the full version with a full screen.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.media.SoundPool;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditSpeedTest {

    @After
    public void finish() {
        EditRig.finish();
    }

    @Test
    public void speedScreenStoresEachSettingAndRestylesTheOverlay() throws Exception {
        IndicatorService service = fullService("ae");
        Activity screen = open(0, true);
        assertEquals("km/h", text(overlay(service.speedIndicator), R.id.textUM));

        ((Spinner) screen.findViewById(R.id.speedSpinner)).setSelection(3);
        idle();
        // Spinner entry 3 stores the factor 1.943844 under "u" and the overlay shows kn; reset
        // later stores 3.6 and shows km/h again.
        assertEquals(1.943844f, prefs().getFloat("u", 0), 0);
        assertEquals("kn", text(overlay(service.speedIndicator), R.id.textUM));
        click(screen, R.id.checkBoxShow);
        assertFalse(prefs().getBoolean("s", true));
        assertEquals("", text(overlay(service.speedIndicator), R.id.textUM));

        click(screen, R.id.circleSelector);
        assertTrue(prefs().getBoolean("t", false));
        // The circle shape ("t" true) drops heightKeepText from the overlay; reset brings it back.
        assertNull(overlay(service.speedIndicator).findViewById(R.id.heightKeepText));
        slide(screen, R.id.seekBar, 9);
        assertEquals(9, prefs().getInt("v", 0));
        assertEquals(56f, ((TextView) overlay(service.speedIndicator).findViewById(R.id.textValue)).getTextSize(), 0.1f);
        pickColour(screen, R.id.imageViewTextColorDay, 5);
        assertEquals(prefs().getInt("tcds", 0), textColour(overlay(service.speedIndicator), R.id.textValue));

        // Kept to check that switching the speed limit on detaches this view and that reset
        // reattaches it under colorFrame.
        View lock = screen.findViewById(R.id.viewOverlayColor);
        click(screen, R.id.switchSpeedLimit);
        // With the full version, the switch stores "bt" true and the running service reports
        // activated.
        assertTrue(prefs().getBoolean("bt", false) && service.activated);
        assertNull(lock.getParent());
        pickColour(screen, R.id.imageViewTextColorDaySpeedLimit, 7);
        // Calling updateSpeed with 30 and 10, the same call that sounds the alarm in the last
        // test, makes the text take the speed-limit colour "tcdsl" rather than "tcds".
        service.speedIndicator.updateSpeed(30, 10);
        assertEquals(prefs().getInt("tcdsl", 0), textColour(overlay(service.speedIndicator), R.id.textValue));

        click(screen, R.id.buttonApply);
        press(DialogInterface.BUTTON_POSITIVE);
        // Apply copies size 9 to "ai" and the speed text colour to the altitude overlay.
        assertTrue(prefs().getBoolean("ag", false));
        assertEquals(9, prefs().getInt("ai", 0));
        assertEquals(prefs().getInt("tcds", 0), textColour(overlay(service.altitudeIndicator), R.id.textValue));

        click(screen, R.id.buttonReset);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3.6f, prefs().getFloat("u", 0), 0);
        assertTrue(prefs().getBoolean("s", false));
        assertFalse(prefs().getBoolean("t", true) || prefs().getBoolean("bt", true));
        assertEquals(5, prefs().getInt("v", 0));
        assertEquals(0xFF000000, prefs().getInt("tcds", 0));
        assertEquals("km/h", text(overlay(service.speedIndicator), R.id.textUM));
        assertNotNull(overlay(service.speedIndicator).findViewById(R.id.heightKeepText));
        assertSame(screen.findViewById(R.id.colorFrame), lock.getParent());
    }

    @Test
    public void eachSwatchAndEachOverlayKeepsItsOwnColour() throws Exception {
        IndicatorService service = fullService("ae");
        Activity screen = open(0, true);
        int[] swatches = {R.id.imageViewColorDay, R.id.imageViewTextColorDay, R.id.imageViewColorNight, R.id.imageViewTextColorNight};
        // Each swatch gets a different pick and must end tinted with its own pick, so a pick that
        // leaked into another swatch would show as a wrong colour.
        int[] picks = {6, 17, 5, 13};
        for (int i = 0; i < 4; i++)
            pickColour(screen, swatches[i], picks[i]);
        int[] colours = {0xFF2196F3, 0xFF795548, 0xFF1A237E, 0xFFF57F17};
        for (int i = 0; i < 4; i++)
            assertEquals(colours[i], tint(((ImageView) screen.findViewById(swatches[i])).getDrawable()));

        // RemoteViews.apply inflates the notification layout into real views so its mode button
        // can be clicked. The click's intent is queued as a started service and handed to
        // onStartCommand with start id 2.
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(app(), new FrameLayout(app()));
        notification.findViewById(R.id.imageButtonMode).performClick();
        service.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 2);
        idle();
        // After the mode switch, the speed overlay takes the night colour picked above, while the
        // altitude overlay, never edited, keeps a different tint.
        assertEquals(0xFF1A237E, tint(overlay(service.speedIndicator).getBackground()));
        assertEquals(0xFF212121, tint(overlay(service.altitudeIndicator).getBackground()));
    }

    @Test
    public void withoutTheFullVersionTheSpeedLimitSwitchOffersItAndLeaves() throws Exception {
        service();
        Activity screen = open(0, false);
        assertEquals(screen.getString(R.string.speed_limit_star), ((TextView) screen.findViewById(R.id.textViewSpeedLimit)).getText().toString());
        click(screen, R.id.switchSpeedLimit);
        // Without the full version, the click stores nothing, leaves the switch off and the colour
        // view in place, and opens a dialog whose OK finishes the screen.
        assertFalse(prefs().getBoolean("bt", true) || ((CompoundButton) screen.findViewById(R.id.switchSpeedLimit)).isChecked());
        assertNotNull(screen.findViewById(R.id.viewOverlayColor));
        assertTrue(Launch.screen(screen), dialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alarmSoundDialogPreviewsStoresAndTheServicePlaysTheChoice() throws Exception {
        IndicatorService service = service();
        Activity screen = open(0, true);
        click(screen, R.id.buttonEditSound);
        RadioGroup sounds = dialog().findViewById(R.id.radioGroupSound);
        // The dialog offers 16 sound choices, with bike horn checked at first.
        assertEquals(16, sounds.getChildCount());
        assertEquals(R.id.radioButton_bike_horn, sounds.getCheckedRadioButtonId());
        View cow = dialog().findViewById(R.id.radioButton_cow);
        SoundPreviewClickListener preview = (SoundPreviewClickListener) shadowOf(cow).getOnClickListener();
        // Sounds load asynchronously into soundIds. The loop waits up to 5 s (100 × 50 ms) for
        // slot 15, the last of the 16, before the cow preview is clicked.
        for (int i = 0; i < 100 && preview.soundIds[15] == 0; i++)
            Thread.sleep(50);
        cow.performClick();
        assertTrue(shadowOf(preview.pool).wasResourcePlayed(R.raw.cow));
        dialog().findViewById(R.id.checkBoxSound).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("ck", false));
        // The stored choice is the radio button's view id, and the service then plays that sound
        // through its private soundPool.
        assertEquals(R.id.radioButton_cow, prefs().getInt("cm", 0));

        service.speedIndicator.updateSpeed(30, 10);
        assertTrue(shadowOf((SoundPool) field(service.speedIndicator, "soundPool")).wasResourcePlayed(R.raw.cow));
    }
}

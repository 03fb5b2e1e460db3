/*
 * Checks the main screen's menu and back button and the info screen's code dialog, using the open,
 * click and dialog helpers shared with the main screen tests. Each menu item is clicked and the
 * intent it started is read back, without starting it. Tests that set a held purchase through
 * MainBilling call holds with no ids before they end.
 */
package app.vector.indicators;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static app.vector.indicators.MainScreenTest.click;
import static app.vector.indicators.MainScreenTest.dialog;
import static app.vector.indicators.MainScreenTest.idle;
import static app.vector.indicators.MainScreenTest.main;
import static app.vector.indicators.MainScreenTest.press;
import static app.vector.indicators.MainScreenTest.prefs;
import static app.vector.indicators.MainScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import asd.vector.indicators.state.MainBilling;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * The store page that the share text ends with and that the rate item opens when only a
     * browser can handle it.
     */
    static final String WEB_PAGE = "http://play.google.com/store/apps/details?id=asd.vector.indicators";

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        MainActivity activity = main();
        // The two arrays pair by index: each item must start the screen at the same position.
        int[] items = {R.id.action_settings, R.id.action_info, R.id.action_GPSstatus, R.id.action_HUD};
        Class<?>[] screens = {SettingsActivity.class, InfoActivity.class, GpsStatusActivity.class, HudActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(activity.getString(R.string.help_link), started().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + WEB_PAGE));

        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=asd.vector.indicators", started().getDataString());
        // with no store app, only a browser
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // Only a browser is registered for the web page, and checkActivities makes the shadow
        // refuse intents nothing resolves. The rate item then falls back from the market address
        // to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE)), browser);
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals(WEB_PAGE, started().getDataString());
        // Turned off again so later clicks in this test are not refused for lack of a resolving
        // activity.
        shadowOf(app).checkActivities(false);

        shadowOf(activity).clickMenuItem(R.id.action_google_play);
        assertEquals("Subscriptions", shadowOf(dialog()).getTitle());
    }

    @Test
    public void backAsksForARatingOnceAWeekWithTheFullVersion() throws Exception {
        // OK opens the store page; the dismiss ends the screen
        MainBilling.holds("asd_1");
        MainActivity activity = main();
        activity.onBackPressed();
        assertEquals("Rate this app", shadowOf(dialog()).getTitle());
        press(BUTTON_POSITIVE);
        assertEquals("market://details?id=asd.vector.indicators", started().getDataString());
        assertTrue(activity.isFinishing());

        // not now: not asked again within the week
        prefs().edit().putBoolean("ct", true).commit();
        activity = main();
        activity.onBackPressed();
        press(BUTTON_NEGATIVE);
        assertTrue(System.currentTimeMillis() - prefs().getLong("cu", 0) < 60000);
        assertTrue(activity.isFinishing());
        // Pressed again within the week, back shows the "Warning" dialog instead of asking for a
        // rating.
        activity = main();
        activity.onBackPressed();
        assertEquals("Warning", shadowOf(dialog()).getTitle());
        assertTrue(activity.isFinishing());

        // never ask again
        prefs().edit().putLong("cu", 0).commit();
        activity = main();
        activity.onBackPressed();
        press(BUTTON_NEUTRAL);
        assertFalse(prefs().getBoolean("ct", true));
        assertTrue(activity.isFinishing());
        // Called with no ids so later tests start without "asd_1" held.
        MainBilling.holds();
    }

    @Test
    public void infoScreenLongPressStoresTheCodeWhichUnlocksNothing() throws Exception {
        shadowOf(main()).clickMenuItem(R.id.action_info);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, started()).setup().get();
        // A long press on the version text opens a dialog whose view is the text field read on
        // confirm.
        info.findViewById(R.id.textViewVersion).performLongClick();
        ((EditText) shadowOf(dialog()).getView()).setText("1234-5678");
        press(BUTTON_POSITIVE);
        assertEquals("1234-5678", prefs().getString("bs", null));

        info.findViewById(R.id.textViewVersion).performLongClick();
        ((EditText) shadowOf(dialog()).getView()).setText("mine");
        // The neutral button also stores the code, and it sets the three flags and the value 944
        // checked below.
        press(BUTTON_NEUTRAL);
        assertEquals("mine", prefs().getString("bs", null));
        assertTrue(prefs().getBoolean("ae", false) && prefs().getBoolean("bu", false) && prefs().getBoolean("dd", false));
        assertEquals(944, prefs().getInt("ac", 0));

        // a code that matches no built-in digest leaves the app unpaid, and the speed limit off
        MainActivity activity = main();
        // "p" reads 0 on a fresh main screen even with those flags set.
        assertEquals(0, prefs().getInt("p", -1));
        // After both boxes are clicked, the screen reports that no indicator is on.
        click(activity, R.id.checkBoxSpeed);
        click(activity, R.id.checkBoxAltitude);
        assertTrue(Launch.screen(activity).contains("No indicator is turned on"));
    }
}

/*
 * Drives the purchase flow of the main screen and the store checks of the service through
 * Robolectric, with MainBilling scripting what the store answers. It borrows MainScreenTest's
 * helpers to launch the activity, press dialog buttons and read the default preferences, so each
 * step asserts on the newest dialog or on the stored keys. MainBilling.holds and sells must be
 * called before main() builds the activity, and the @After resets them and stops any service so
 * nothing carries into the next test.
 */
package app.vector.indicators;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static app.vector.indicators.MainScreenTest.click;
import static app.vector.indicators.MainScreenTest.dialog;
import static app.vector.indicators.MainScreenTest.idle;
import static app.vector.indicators.MainScreenTest.main;
import static app.vector.indicators.MainScreenTest.press;
import static app.vector.indicators.MainScreenTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import asd.vector.indicators.IabActivity;
import asd.vector.indicators.state.MainBilling;

@RunWith(RobolectricTestRunner.class)
public class MainPurchaseTest {

    @After
    public void unpaidStoreNoService() {
        MainBilling.reset();
        new MainScreenTest().stopService();
    }

    /** The subscription dialog's plan button, once the store has answered which plans are owned. */
    static View plan(int id) {
        // Looks the button up in the custom view of the newest dialog, so it only works while the
        // subscriptions dialog is the latest one shown.
        return shadowOf(dialog()).getView().findViewById(id);
    }

    @Test
    public void unpaidUserIsOfferedTheFullVersionAndThePurchaseFailsWithTheStoreError() throws Exception {
        MainActivity activity = main();
        String screen = Launch.screen(activity);
        // Unpaid, the label reads "Speed limit *" and the full-version button shows; after a sale
        // the second test expects the label without the asterisk.
        assertTrue(screen, screen.contains("Speed limit *") && activity.findViewById(R.id.fullVersionButton).isShown());
        // A default of -1 makes a missing key fail instead of passing as 0.
        assertEquals(0, prefs().getInt("p", -1));

        click(activity, R.id.fullVersionButton);
        assertEquals("Full version", shadowOf(dialog()).getTitle());
        press(BUTTON_POSITIVE);
        assertEquals("Subscriptions", shadowOf(dialog()).getTitle());
        // Of the four plans only the first is hidden, while both help buttons stay visible.
        assertEquals(View.GONE, plan(R.id.buttonSubscription1).getVisibility());
        for (int id : new int[]{R.id.buttonSubscription2, R.id.buttonSubscription5, R.id.buttonSubscription10,
                R.id.buttonHowToChoose, R.id.buttonWhySubs})
            assertEquals(View.VISIBLE, plan(id).getVisibility());
        // With MainBilling neither holding nor selling, the purchase fails, and idle() lets the
        // posted result open the error dialog.
        plan(R.id.buttonSubscription5).performClick();
        idle();
        assertEquals("Google Play error", shadowOf(dialog()).getTitle());
        assertEquals("Billing unavailable", shadowOf(dialog()).getMessage());

        // the user's own cancel (1 from the store, -1005 from the helper) shows nothing
        int shown = ShadowDialog.getShownDialogs().size();
        // Either call would add a dialog if it showed one, so an unchanged count before and after
        // proves both were ignored.
        MainFragment.getInstance().showBillingError(MainBilling.result(1));
        MainFragment.getInstance().showBillingError(MainBilling.result(-1005));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ownedPlanSaysAlreadyHaveAndASoldPlanUnlocksTheFullVersion() throws Exception {
        // Scripted before main() so the launch-time store query finds asd_5 owned and stores p as
        // 1.
        MainBilling.holds("asd_5");
        MainActivity activity = main();
        assertEquals(1, prefs().getInt("p", -1));
        // The menu item reaches the same subscriptions dialog as the full-version button.
        shadowOf(activity).clickMenuItem(R.id.action_google_play);
        idle();
        plan(R.id.buttonSubscription5).performClick();
        idle();
        assertEquals(activity.getString(R.string.alreadyHaveSubsText), shadowOf(dialog()).getMessage());

        // The store is reset and a new activity built, so the second half starts unpaid with a
        // store that sells.
        MainBilling.reset();
        MainBilling.sells(true);
        activity = main();
        click(activity, R.id.fullVersionButton);
        press(BUTTON_POSITIVE);
        plan(R.id.buttonSubscription2).performClick();
        idle();
        assertEquals(1, prefs().getInt("p", -1));
        assertTrue(prefs().getBoolean("bt", false));
        // cu must hold the time of the sale, within the last 60000 ms, that is one minute.
        assertTrue(System.currentTimeMillis() - prefs().getLong("cu", 0) < 60000);
        // The button is removed from the layout, not just hidden, so findViewById returns null.
        assertNull(activity.findViewById(R.id.fullVersionButton));
        assertTrue(Launch.screen(activity).contains("Speed limit\n"));
    }

    @Test
    public void subscribePromptOpensTheSubscriptionsAndIsClearedOnDismiss() throws Exception {
        // The test stores dj and di before launch; with them, the launch opens the Important
        // prompt.
        prefs().edit().putBoolean("dj", true).putInt("di", 2500).commit();
        main();
        assertEquals("Important", shadowOf(dialog()).getTitle());
        press(BUTTON_POSITIVE);
        assertEquals("Subscriptions", shadowOf(dialog()).getTitle());
        // Both defaults are the opposite of the expected value, so only a stored clear passes.
        assertFalse(prefs().getBoolean("dj", true));
        assertEquals(0, prefs().getInt("di", -1));
    }

    @Test
    public void headlessPurchaseRefreshStoresUnpaidAndFinishes() throws Exception {
        prefs().edit().putInt("p", 1).putBoolean("dk", true).commit();
        // IabActivity shows no screen of its own: setup starts the store refresh and idle()
        // delivers the answer, which, with nothing owned, writes p as 0, clears dk and finishes.
        IabActivity activity = Robolectric.buildActivity(IabActivity.class).setup().get();
        idle();
        assertEquals(0, prefs().getInt("p", -1));
        assertFalse(prefs().getBoolean("dk", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceLicenceRecheckRevokesTheFullVersion() throws Exception {
        Launch.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        prefs().edit().putInt("p", 1).putBoolean("r", true).putBoolean("ae", true).putBoolean("bc", true)
                .putBoolean("bu", true).putBoolean("bt", true).commit();
        // Starting the service runs its licence recheck against a store that owns nothing, so p,
        // bu and bt are cleared, r is kept, and ae and bc are turned off.
        IndicatorService service = MainScreenTest.startService(new Intent(RuntimeEnvironment.getApplication(), IndicatorService.class));
        assertEquals(0, prefs().getInt("p", -1));
        assertFalse(prefs().getBoolean("bu", true) || prefs().getBoolean("bt", true));
        assertTrue(prefs().getBoolean("r", false));
        assertFalse(prefs().getBoolean("ae", true) || prefs().getBoolean("bc", true));

        // a failed store query (no inventory) revokes it as well
        prefs().edit().putInt("p", 1).commit();
        // Calls the service's query callback directly with result code 6 and no inventory, as the
        // store would after a failed query.
        new ServiceStateCallback(new IndicatorStateListener(service)).onQueryFinished(MainBilling.result(6), null);
        assertEquals(0, prefs().getInt("p", -1));
    }
}

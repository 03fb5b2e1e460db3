/*
 * Drives IndicatorService through its foreground notification and its action intents.
 * ServiceRig.click inflates the notification's buttons, clicks one and delivers the service intent
 * that the click started, while send and showDialog deliver actions directly. The tests check that
 * mode, hide, lock and close change the stored prefs, the window list and the service's stopped
 * state. They also check that the action dialog lists the same actions, with labels that follow
 * the current state.
 */
package app.vector.indicators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import asd.vector.indicators.state.MainBilling;

@RunWith(RobolectricTestRunner.class)
public class ServiceNotificationTest {
    ServiceRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new ServiceRig();
        // Every test in this class starts with "c" set to false before the service is created.
        rig.prefs.edit().putBoolean("c", false).commit();
    }

    @After
    public void tearDown() {
        rig.stop();
        // Called after every test, matching the holds("asd") call made inside the road-lookup
        // test.
        MainBilling.holds();
    }

    int speedColour() {
        // Returns the current text colour of the speed value in the first overlay window, which is
        // the speed overlay in these setups.
        return ((TextView) rig.windows().get(0).findViewById(R.id.textValue)).getCurrentTextColor();
    }

    @Test
    public void buttonsSwitchColoursHideAndLock() throws Exception {
        rig.start();
        assertEquals(Color.BLACK, speedColour());
        // The mode button sets the stored "b" and turns the speed text from black to white.
        rig.click(R.id.imageButtonMode);
        assertTrue(rig.prefs.getBoolean("b", false));
        assertEquals(Color.WHITE, speedColour());

        // Hide removes every overlay window, and a second press adds the speed overlay back.
        rig.click(R.id.imageButtonHideShow);
        assertEquals(Collections.emptyList(), rig.overlays());
        rig.click(R.id.imageButtonHideShow);
        assertEquals(1, rig.overlays().size());

        rig.click(R.id.imageButtonLock);
        assertTrue(rig.prefs.getBoolean("dd", false));
        // A drag of 50 by 40 on a locked overlay leaves its x position at 0.
        ServiceRig.drag(rig.windows().get(0), 50, 40);
        assertEquals(0, ((WindowManager.LayoutParams) rig.windows().get(0).getLayoutParams()).x);
    }

    @Test
    public void hideRequestsOfPluginAndAutoActivation() throws Exception {
        rig.start();
        // Hide requests carry "h" to set the hidden state outright, or "toggle" to flip the
        // current one, and the window count after each shows the result.
        Intent hide = new Intent(rig.app, IndicatorService.class).setAction("asd.vector.indicators.HIDE_SERVICE");
        rig.send(new Intent(hide).putExtra("h", true));
        assertEquals(0, rig.overlays().size());
        rig.send(new Intent(hide).putExtra("h", false));
        assertEquals(1, rig.overlays().size());
        rig.send(new Intent(hide).putExtra("toggle", true));
        assertEquals(0, rig.overlays().size());
        rig.send(new Intent(hide).putExtra("toggle", true));
        assertEquals(1, rig.overlays().size());
    }

    @Test
    public void closeStopsServiceRemovesOverlaysAndCountsRoadLookups() throws Exception {
        MainBilling.holds("asd");
        // "di" starts at 5 and "dl" is one second in the past, with "p" and "bu" enabled. After
        // one Main Street lookup and shutdown, "di" is expected to be 6.
        rig.prefs.edit().putInt("p", 1).putBoolean("bu", true)
                .putLong("dl", System.currentTimeMillis() - 1000).putInt("di", 5).commit();
        rig.start();
        rig.fixOnMainStreet(10);
        // The two windows are the speed overlay and the one fed by the road lookup.
        assertEquals(2, rig.overlays().size());

        // click returns the intent started by the close button, so its action can be checked after
        // the service has handled it.
        assertEquals("asd.vector.indicators.STOP_SERVICE", rig.click(R.id.imageButtonClose).getAction());
        assertTrue(shadowOf(rig.service).isStoppedBySelf());
        // stopSelf does not destroy a Robolectric service, so the rig destroys it as the system
        // would before the windows and the stored count are checked.
        rig.stop();
        assertEquals(Collections.emptyList(), rig.overlays());
        assertEquals(6, rig.prefs.getInt("di", 0));
    }

    AlertDialog showDialog() {
        rig.send("SHOW_DIALOG");
        // The service shows the dialog itself, and the latest dialog Robolectric recorded is the
        // one just shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static java.util.List<String> labels(AlertDialog dialog) {
        ListAdapter items = dialog.getListView().getAdapter();
        String[] labels = new String[items.getCount()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = String.valueOf(items.getItem(i));
        // The dialog is dismissed after reading so it does not stay open under the next
        // showDialog.
        dialog.dismiss();
        return Arrays.asList(labels);
    }

    @Test
    public void dialogOffersTheButtonsInOrderAndDoesWhatEachDoes() throws Exception {
        rig.start();
        assertEquals(Arrays.asList("Night mode", "Open app", "Hide", "Lock", "Close"), labels(showDialog()));

        // Each showDialog opens a fresh dialog, and the item positions follow the label order
        // asserted above.
        shadowOf(showDialog()).clickOnItem(0);
        assertTrue(rig.prefs.getBoolean("b", false));
        shadowOf(showDialog()).clickOnItem(1);
        assertEquals(MainActivity.class.getName(), shadowOf(rig.app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(showDialog()).clickOnItem(2);
        assertEquals(0, rig.overlays().size());
        shadowOf(showDialog()).clickOnItem(3);
        assertTrue(rig.prefs.getBoolean("dd", false));
        // After night mode, hide and lock were chosen, those three labels switch to the opposite
        // action.
        assertEquals(Arrays.asList("Day mode", "Open app", "Show", "Unlock", "Close"), labels(showDialog()));
        shadowOf(showDialog()).clickOnItem(4);
        assertTrue(shadowOf(rig.service).isStoppedBySelf());
    }
}

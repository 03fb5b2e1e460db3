/*
 * Exercises the plug-in side of the app through the host intents. The edit screen returns a bundle
 * of subject and action numbers. A fired broadcast carrying such a bundle toggles activation, the
 * indicator service, its overlays and the mode. Each fired setting that reaches the indicator
 * service arrives as a queued start intent, which the test hands to the service itself, because
 * the shadow only records started services instead of delivering them.
 */
package app.vector.indicators;

import static app.vector.indicators.EditRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EditPluginTest {

    static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    @After
    public void finish() {
        EditRig.finish();
    }

    /**
     * Builds the extra bundle under the two keys that the edit screen returns and the fire
     * receiver reads.
     */
    static Bundle setting(int subject, int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("subject", subject);
        bundle.putInt("action", action);
        return bundle;
    }

    /** Opens the plug-in screen as Locale or Tasker does, through the manifest's EDIT_SETTING filter. */
    static Activity edit(Bundle saved) {
        Intent intent = new Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING").setPackage(app().getPackageName());
        // resolveActivity returns null when no activity in this package matches the action, so a
        // missing manifest filter fails the test here with a NullPointerException instead of
        // launching the class anyway.
        intent.setComponent(app().getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        if (saved != null)
            intent.putExtra(BUNDLE, saved);
        Activity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void choose(Activity activity, int item) {
        ListView list = activity.findViewById(R.id.listViewPlugins);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(item);
        idle();
    }

    @Test
    public void editScreenReturnsTheChosenSubjectActionAndBlurb() throws Exception {
        Activity screen = edit(null);
        choose(screen, 1);
        // Subject 1 with action 4 must come back as both numbers plus the blurb text given to the
        // host.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getBundleExtra(BUNDLE).getInt("subject"));
        assertEquals(4, result.getBundleExtra(BUNDLE).getInt("action"));
        assertEquals("Indicators: Hide", result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));

        screen = edit(setting(2, 1));
        choose(screen, 2);
        // Opened with a saved bundle of subject 2 and action 1, the action dialog for subject 2
        // starts with item 1 checked.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(screen).getResultIntent().getBundleExtra(BUNDLE).getInt("action"));

        screen = edit(setting(0, 2));
        // Leaving with back instead of OK must finish with RESULT_CANCELED.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    /** Sends the setting as Locale or Tasker fires it. */
    static void fire(int subject, int action) {
        // The broadcast is limited to this package and carries the bundle under the same extra key
        // the edit screen fills.
        app().sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setPackage(app().getPackageName()).putExtra(BUNDLE, setting(subject, action)));
        idle();
    }

    static Intent started() {
        // getNextStartedService removes the intent it returns and gives null when none is queued,
        // so each call sees only the starts made since the previous one.
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void firedSettingsSwitchActivationTheServiceItsOverlaysAndTheMode() throws Exception {
        fire(0, 0);
        assertTrue(prefs().getBoolean("a", false));
        assertEquals(ActivationService.class.getName(), started().getComponent().getClassName());
        fire(0, 2);
        assertFalse(prefs().getBoolean("a", true));
        assertEquals(ActivationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        fire(1, 0);
        assertNull("subjects 1 and 2 need the full version", started());
        // Once the full version is installed, the same setting starts the indicator service, and
        // run builds the service from that very intent.
        install(true);
        fire(1, 0);
        IndicatorService service = run(started());
        assertNotNull(overlay(service.speedIndicator));
        fire(1, 4);
        // Start ids 2, 3 and 4 follow the 1 that run used, since each fire is a new command to the
        // same service instance.
        service.onStartCommand(started(), 0, 2);
        assertNull(overlay(service.speedIndicator));
        fire(1, 5);
        service.onStartCommand(started(), 0, 3);
        assertNotNull(overlay(service.speedIndicator));

        fire(2, 1);
        service.onStartCommand(started(), 0, 4);
        // Subject 2 with action 1 sets "b", and the speed text turns white, 0xFFFFFFFF.
        assertTrue(prefs().getBoolean("b", false));
        assertEquals(0xFFFFFFFF, textColour(overlay(service.speedIndicator), R.id.textValue));
        // Subject 1 with action 1 stops the indicator service.
        fire(1, 1);
        assertEquals(IndicatorService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}

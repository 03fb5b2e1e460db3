/*
 * Shared static helpers for the Robolectric edit tests. They install the app, start the indicator
 * service, open edit screens, drive widgets and dialogs, and read back the overlays the service
 * has put in the window manager. Two static fields carry state between calls: main is set only by
 * a full install and is needed by open for the speed-limit screen, and running holds the service
 * controller that finish destroys. Each test must call finish afterwards, or these fields and the
 * plan given to MainBilling.holds outlive it.
 */
package app.vector.indicators;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import asd.vector.indicators.state.MainBilling;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helper of the edit-screen tests: starts the service and opens the edit screens as the app does. */
class EditRig {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Installs the app with both permissions granted and writes the given boolean keys true; with the full
     *  version the store holds a plan and the main screen's check stores it. */
    static void install(boolean full, String... enabled) throws Exception {
        Launch.install();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : enabled)
            editor.putBoolean(key, true);
        // commit writes synchronously, so the keys are in place before the service or the main
        // screen reads them.
        editor.commit();
        if (full) {
            // The plan is given to MainBilling before the main screen launches, so its check finds
            // it; the launched screen is kept in main for open(4).
            MainBilling.holds("asd_1");
            main = Launch.launch();
            idle();
        }
    }

    /**
     * Null unless install ran with full true. open(4) clicks a button on it, so that call needs a
     * full install first.
     */
    static Activity main;

    /** Installs the app and starts the service as the main screen's switch does. */
    static IndicatorService service(String... enabled) throws Exception {
        install(false, enabled);
        return run(new Intent(app(), IndicatorService.class));
    }

    static IndicatorService fullService(String... enabled) throws Exception {
        install(true, enabled);
        return run(new Intent(app(), IndicatorService.class));
    }

    /** Starts the service with the intent the app sent, as the system does. */
    static IndicatorService run(Intent intent) {
        // Flags 0 and start id 1; tests that send further commands to the same instance continue
        // from start id 2.
        running = Robolectric.buildService(IndicatorService.class, intent).create().startCommand(0, 1);
        idle();
        return running.get();
    }

    /**
     * Controller of the service that run started last. run replaces it without destroying the
     * previous one, so finish destroys only the latest.
     */
    static ServiceController<IndicatorService> running;

    /** After each test: stops the service it started and empties the store again. */
    static void finish() {
        if (running != null)
            running.destroy();
        running = null;
        main = null;
        MainBilling.holds();
    }

    /** Opens the edit screen as the main screen's edit buttons do. */
    static Activity open(int toEdit, boolean full) {
        Intent intent = new Intent(app(), EditIndicatorsActivity.class).putExtra("toEdit", toEdit).putExtra("asd", full);
        // The speed-limit screen is not built from the given extras. Its intent is the one the
        // main screen's button actually sent, so main must exist, and the full argument is ignored
        // for it.
        if (toEdit == 4) {
            click(main, R.id.buttonEditSpeedLimitIndicator);
            intent = shadowOf(main).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(EditIndicatorsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted preference and overlay updates are
        // done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog. */
    static void press(int which) {
        // getButton returns null for a button the dialog lacks, and the click then fails with a
        // NullPointerException.
        dialog().getButton(which).performClick();
        idle();
    }

    /** Moves a seek bar as a finger does, ending with the finger lifted. */
    static void slide(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone reports the change as not coming from the user. Calling
        // onStopTrackingTouch on the registered listener completes the gesture the screen would
        // see from a finger.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    /** Chooses swatch n (1..20) for the swatch view clicked, and presses OK. */
    static void pickColour(Activity activity, int swatchView, int n) {
        click(activity, swatchView);
        // Swatch views are looked up by the resource name circleColor plus n. A name with no id
        // gives 0, which finds no view.
        dialog().findViewById(app().getResources().getIdentifier("circleColor" + n, "id", app().getPackageName())).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The colour that a swatch or an overlay background is tinted with. */
    static int tint(Drawable drawable) {
        // Throws if the drawable has no filter or a filter of another kind.
        return ((PorterDuffColorFilter) drawable.getColorFilter()).getColor();
    }

    /** The text colour of the TextView with this id in an overlay. */
    static int textColour(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getCurrentTextColor();
    }

    static String text(View overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    static List<View> windows() {
        // All views currently added through the window manager, which is where the service's
        // overlays live.
        return ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** A private field of an app object (the indicators keep their views and sound pool private). */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The overlay an indicator has on the screen, or null while it shows none. */
    static ViewGroup overlay(Object indicator) throws Exception {
        // Only fields declared by the indicator's own class are scanned, and the first ViewGroup
        // field whose value is attached to a window is returned. A view that exists but was
        // removed from the window manager counts as no overlay.
        for (Field field : indicator.getClass().getDeclaredFields())
            if (ViewGroup.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                Object view = field.get(indicator);
                if (windows().contains(view))
                    return (ViewGroup) view;
            }
        return null;
    }
}

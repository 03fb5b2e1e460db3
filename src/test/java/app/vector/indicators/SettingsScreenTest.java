/*
 * Each test installs the app and grants the location and overlay permissions. It then reaches the
 * settings through openSettings, which launches the main screen, picks the menu item and builds
 * SettingsActivity from the intent that the click started. Rows are tapped through the fragment's
 * ListView so the preference click handling runs as for a user, and dialogs are read back as
 * Robolectric's latest dialog. Services started by preferences don't run by themselves: tests take
 * the recorded intent and deliver it to a service they build.
 */
package app.vector.indicators;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** Settings opened from the main screen's menu, and each of its preferences as the user works it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The app is installed before the prefs are fetched, and each test then edits the prefs it
        // needs.
        Launch.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SYSTEM_ALERT_WINDOW);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The main screen's menu item "Settings", as the user picks it; returns the fragment it shows. */
    static SettingsFragment openSettings() throws Exception {
        // Launch.launch opens the main screen, and idle lets its posted startup work finish before
        // the menu is used.
        Activity main = Launch.launch();
        idle();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The menu click only records the intent, and building SettingsActivity from it gives the
        // activity the same extras.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    /** A tap on the preference's row of the settings list. */
    static void click(SettingsFragment fragment, String key) {
        // The row is found by identity, since the adapter's items are the preference objects. A
        // key not on this screen fails the test instead of being skipped.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        Preference preference = fragment.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        fail("no row " + key);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T find(View view, Class<T> type) {
        // Searches depth first, the view itself included, returns the first match, and returns
        // null if none is found.
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static String summary(SettingsFragment fragment, String key) {
        // String.valueOf turns a missing summary into "null", so a mismatch still reports a
        // string.
        return String.valueOf(fragment.findPreference(key).getSummary());
    }

    @Test
    public void settingsShowEveryPreferenceWithLiveSummariesAndStoreTimes() throws Exception {
        // The 12-hour clock is set before the screen opens, so the time stored in "f" shows as
        // "7:30 PM".
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        SettingsFragment fragment = openSettings();
        // Every listed key must exist on the screen, and the key is the failure message.
        for (String key : "q bq df dg cy cz cn d cl dd m cd br g c cx e f".split(" "))
            assertNotNull(key, fragment.findPreference(key));
        assertEquals("Hidden after a tap for 5 seconds", summary(fragment, "d"));
        assertEquals("7:30 PM", summary(fragment, "f"));

        click(fragment, "cn");
        ListView choices = dialog().getListView();
        // The choice at position 1 stores "10", and the summary follows at once.
        choices.performItemClick(null, 1, 1);
        idle();
        assertEquals("10", prefs.getString("cn", null));
        assertEquals("Speed limit checked every 10 seconds", summary(fragment, "cn"));

        // Switched to 24-hour before the time dialog opens. The picked 6 hours 5 minutes is stored
        // zero-padded as "06:05", and the summary shows the same string.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        click(fragment, "e");
        TimePicker picker = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TimePicker.class);
        picker.setHour(6);
        picker.setMinute(5);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("06:05", prefs.getString("e", null));
        assertEquals("06:05", summary(fragment, "e"));
    }

    @Test
    public void toleranceDialogShowsStoredValuesInUnitAndStoresTyped() throws Exception {
        // The tolerance is stored in m/s ("da" 10), with "u" as the mph factor; "dc" false shows
        // in the summary as "or".
        prefs.edit().putFloat("u", 2.236936f).putFloat("da", 10f).putInt("db", 5).putBoolean("dc", false).commit();
        SettingsFragment fragment = openSettings();
        // 10 m/s × 2.236936 ≈ 22.37, shown as 22 mph.
        assertEquals("Tolerance: 22 mph or 5%", summary(fragment, "cz"));

        click(fragment, "cz");
        AlertDialog dialog = dialog();
        EditText speed = dialog.findViewById(R.id.editTextAbsSpeed), percent = dialog.findViewById(R.id.editTextPercent);
        Spinner andOr = dialog.findViewById(R.id.spinnerAndOr);
        assertEquals("22", speed.getText().toString());
        assertEquals("5", percent.getText().toString());
        assertEquals("mph", ((TextView) dialog.findViewById(R.id.textViewUm)).getText().toString());
        // Spinner position 1 matches "dc" false, and position 0 is "and".
        assertEquals(1, andOr.getSelectedItemPosition());

        speed.setText("30");
        percent.setText("7.5");
        andOr.setSelection(0);
        press(DialogInterface.BUTTON_POSITIVE);
        // The typed 30 mph is divided by the factor and stored as about 13.41 m/s.
        assertEquals(30 / 2.236936f, prefs.getFloat("da", 0), 1e-4);
        // The typed 7.5 ends up as 0 in "db" and as "0%" in the summary.
        assertEquals(0, prefs.getInt("db", -1));
        assertTrue(prefs.getBoolean("dc", false));
        assertEquals("Tolerance: 30 mph and 0%", summary(fragment, "cz"));
    }

    /** Opens the app picker from the settings row "q" and waits for its list. */
    static PackageListActivity openPicker(SettingsFragment fragment) throws Exception {
        click(fragment, "q");
        // The row's click starts the picker through an intent, and the picker is built from that
        // intent.
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        PackageListActivity picker = Robolectric.buildActivity(PackageListActivity.class, intent).setup().get();
        // The app list fills in asynchronously. This waits up to 500 × 10 ms, about five seconds,
        // idling the looper each round, and returns even if the adapter is still missing.
        for (int i = 0; i < 500 && picker.packageListView.getAdapter() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return picker;
    }

    static void launcherApp(String packageName, String label) {
        // A minimal ResolveInfo with package, activity name and a non-localized label, which
        // loadLabel returns.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        // Registered for MAIN with LAUNCHER, the query used to list launcher apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** The row of the given label, as the list shows it, with its checkbox. */
    static CheckBox row(PackageListActivity picker, String label) {
        ListView list = picker.packageListView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew with getView and matched on its label text; the first match
            // wins.
            View view = list.getAdapter().getView(i, null, list);
            if (((TextView) view.findViewById(R.id.packageName)).getText().toString().equals(label))
                return view.findViewById(R.id.packageCheckbox);
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void appPickerListsLauncherAppsByLabelAndStoresTickedApps() throws Exception {
        launcherApp("com.z", "zeta");
        launcherApp("com.waze", "Waze");
        launcherApp("com.a", "Alpha");
        launcherApp("com.b", "beta");
        SettingsFragment fragment = openSettings();
        PackageListActivity picker = openPicker(fragment);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < picker.packageListView.getAdapter().getCount(); i++)
            labels.append(((ResolveInfo) picker.packageListView.getAdapter().getItem(i)).loadLabel(picker.getPackageManager())).append(',');
        // Sorted by label ignoring case; the fifth entry is a launcher app this test did not add.
        assertEquals("Alpha,beta,Vector Indicators,Waze,zeta,", labels.toString());
        assertTrue(picker.cautionDialog.isShowing());
        assertTrue(Launch.screen(picker), Launch.screen(picker).contains("== dialog\nCaution\n"));
        // Negative on the caution dialog stores "bp" as false, and the reopened picker below no
        // longer shows the dialog.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.getBoolean("bp", true));

        row(picker, "Alpha").performClick();
        row(picker, "Waze").performClick();
        // Only Alpha is stored in "l"; ticking Waze sets "dh" instead.
        assertEquals("com.a", prefs.getString("l", null));
        assertTrue(prefs.getBoolean("dh", false));

        picker = openPicker(fragment);
        assertFalse(picker.cautionDialog.isShowing());
        // The reopened picker shows Waze ticked again.
        assertTrue(row(picker, "Waze").isChecked());
        row(picker, "beta").performClick();
        // A second app is appended to "l" after a colon.
        assertEquals("com.a:com.b", prefs.getString("l", null));
        assertTrue(prefs.getBoolean("dh", false));
    }

    /** The system's answer to the permission request the screen made, as the permission screen returns it;
     *  null when the request is interrupted, which the system answers with empty arrays. */
    static void answerPermission(Activity activity, Boolean granted) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The settings screen asks with request code 2 and the single name READ_PHONE_STATE.
        assertEquals(2, request.requestCode);
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, names);
        // The permission is granted in the shadow before the result returns, so a later check
        // agrees with the result. 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
        if (Boolean.TRUE.equals(granted))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", granted == null ? new String[0] : names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted == null ? new int[0] : new int[]{granted ? 0 : -1}));
        idle();
    }

    @Test
    public void hideDuringCallsAsksForPhonePermissionAndStaysOnOnlyWhenGranted() throws Exception {
        prefs.edit().putBoolean("m", true).commit();
        SettingsFragment fragment = openSettings();
        CheckBoxPreference calls = (CheckBoxPreference) fragment.findPreference("m");
        // Although "m" was stored true, without the phone permission the screen shows it unchecked
        // and stores false.
        assertFalse(calls.isChecked() || prefs.getBoolean("m", true));

        click(fragment, "m");
        // Ticking the row first shows an explanation dialog, and its positive button leads to the
        // permission request.
        assertTrue(Launch.screen(fragment.getActivity()).contains("== dialog\nPhone permission\n"));
        press(DialogInterface.BUTTON_POSITIVE);
        answerPermission(fragment.getActivity(), false);
        assertFalse(calls.isChecked() || prefs.getBoolean("m", true));

        // an interrupted request
        click(fragment, "m");
        press(DialogInterface.BUTTON_POSITIVE);
        answerPermission(fragment.getActivity(), null);
        assertFalse(calls.isChecked() || prefs.getBoolean("m", true));

        click(fragment, "m");
        // Negative declines without any permission request and leaves the option off.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(calls.isChecked() || prefs.getBoolean("m", true));

        click(fragment, "m");
        press(DialogInterface.BUTTON_POSITIVE);
        answerPermission(fragment.getActivity(), true);
        // Only a granted result keeps the box ticked and "m" stored as true.
        assertTrue(calls.isChecked() && prefs.getBoolean("m", false));
    }

    /** su grants root here only to a process already running as root (no password to give). */
    static boolean suGivesRoot() {
        boolean su = false;
        // Looks for an executable named su in every PATH entry, and also requires the JVM's user
        // to be root.
        for (String dir : System.getenv("PATH").split(":"))
            su |= new java.io.File(dir, "su").canExecute();
        return su && "root".equals(System.getProperty("user.name"));
    }

    @Test
    public void rootOptionEnabledOnlyWhereProcessesHiddenAndKeptOnlyWithRoot() throws Exception {
        SettingsFragment fragment = openSettings();
        assertTrue(fragment.findPreference("cy").isEnabled());
        assertEquals("Use root access to tell which app is in front", summary(fragment, "cy"));

        boolean root = suGivesRoot();
        click(fragment, "cy");
        // Whether the tick stays depends on the machine running the test, so the expected value
        // comes from suGivesRoot.
        assertEquals(root, prefs.getBoolean("cy", false));
        assertEquals(root, ((CheckBoxPreference) fragment.findPreference("cy")).isChecked());
        assertEquals(!root, Launch.screen(fragment.getActivity()).contains("== dialog\nNo root access\n"));

        // The same process entry is listed three times, and a settings screen opened with this
        // list has the root option disabled.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.other", 1, null);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.ACTIVITY_SERVICE))
                .setProcesses(java.util.Arrays.asList(process, process, process));
        // A second openSettings runs the check on a freshly built screen that sees the new process
        // list.
        assertFalse(openSettings().findPreference("cy").isEnabled());
    }

    @Test
    public void notificationAndStopOptionsRestartActivationService() throws Exception {
        // "a" is set before the screen opens; clicks on "dg" and "df" then start ActivationService
        // with new intents.
        prefs.edit().putBoolean("a", true).commit();
        SettingsFragment fragment = openSettings();
        click(fragment, "dg");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ActivationService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is delivered to a service this test builds, and each later intent
        // gets its own start id.
        ServiceController<ActivationService> activation = Robolectric.buildService(ActivationService.class, started).create().startCommand(0, 1);
        try {
            assertEquals("Automatic activation is on", shadowOf(activation.get()).getLastForegroundNotification()
                    .extras.getString(Notification.EXTRA_TEXT));
            assertFalse(activation.get().stopInsteadOfHide);

            click(fragment, "df");
            // The "df" click produces a new intent that, once delivered, turns stopInsteadOfHide
            // on.
            activation.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 2);
            assertTrue(activation.get().stopInsteadOfHide);
            click(fragment, "dg");
            // A second click on "dg" leads the service to leave the foreground.
            activation.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 3);
            assertTrue(shadowOf(activation.get()).isForegroundStopped());
        } finally {
            // Destroyed in finally so a failed assertion does not leave the service running.
            activation.destroy();
        }
    }

    static List<View> overlays() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    @Test
    public void lockAndNoDataSetReachRunningIndicatorService() throws Exception {
        // Built without an intent; idle then lets it add its overlays, the first of which is the
        // speed overlay.
        ServiceController<IndicatorService> indicators = Robolectric.buildService(IndicatorService.class).create().startCommand(0, 1);
        try {
            idle();
            View speed = overlays().get(0);
            SettingsFragment fragment = openSettings();

            click(fragment, "dd");
            Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("asd.vector.indicators.LOCK_INDICATORS", lock.getAction());
            // The lock intent is delivered by hand as start id 2, and "dd" is checked only after
            // that.
            indicators.withIntent(lock).startCommand(0, 2);
            assertTrue(prefs.getBoolean("dd", false));
            View notification = shadowOf(indicators.get()).getLastForegroundNotification().contentView
                    .apply(RuntimeEnvironment.getApplication(), null);
            // The lock button of the refreshed notification now shows the unlock icon.
            assertEquals(R.drawable.ic_notification_unlock, shadowOf(((ImageView) notification.findViewById(R.id.imageButtonLock))
                    .getDrawable()).getCreatedFromResId());

            // "Hide when there is no data": tick "Speed"; the speed overlay then goes 10 s after the last fix.
            click(fragment, "cl");
            dialog().getListView().performItemClick(null, 0, 0);
            press(DialogInterface.BUTTON_POSITIVE);
            // The fix has only a speed; its latitude and longitude stay 0.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setSpeed(10);
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            idle();
            assertTrue(overlays().contains(speed));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertFalse(overlays().contains(speed));
        } finally {
            indicators.destroy();
        }
    }
}

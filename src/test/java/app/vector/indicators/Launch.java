/*
 * Provides the shared start-up helpers that the screen tests call, and a runnable test that shows
 * the app's first screen in text. install gives the installed package a signer and an ANDROID_ID
 * and must run before launch, since the app is built from the launcher intent the package manager
 * resolves. screen and describe turn the window's view tree, plus any open dialog, into lines of
 * text that tests search and the start command prints.
 */
package app.vector.indicators;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: installs the app as a device would have it (a signature of its own, which is not
 * the maker's, and an ANDROID_ID), launches it from the manifest's launcher intent as the home screen
 * does, and prints what the screen shows. -Dgrant=true grants the two permissions the app asks for.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dgrant=true]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Gives the installed app what any installed build has: one signer and an ANDROID_ID. */
    static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The signature array is set on the package info the shadow package manager returns, so
        // later lookups by the app see exactly one signer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105")};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d17e4b5a6");
    }

    /** Starts the activity that the launcher intent names, as the home screen does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is the one the manifest marks as launcher, so the activity started is
        // whichever class it names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** What the screen shows: title, texts, checkbox and switch states, and an open dialog. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getTitle() + "\n");
        describe(activity.getWindow().getDecorView(), out);
        // Only a dialog that is still showing is added, after the activity's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // An invisible view is skipped together with all its children, since the return comes
        // before the walk.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // CompoundButton is tested before Button because it is a Button subclass. Checkboxes and
        // switches print their state and a disabled mark; plain buttons print in angle brackets.
        if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            out.append(box.isChecked() ? "[x] " : "[ ] ").append(box.getText()).append(box.isEnabled() ? "" : " (disabled)").append('\n');
        } else if (view instanceof Button) {
            out.append("<").append(((Button) view).getText()).append(">\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void start() throws Exception {
        install();
        // Boolean.getBoolean reads the "grant" system property; unset or any value other than true
        // leaves both permissions ungranted.
        if (Boolean.getBoolean("grant"))
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SYSTEM_ALERT_WINDOW);
        Activity activity = launch();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println(screen(activity));
    }
}

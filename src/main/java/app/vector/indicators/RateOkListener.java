package app.vector.indicators;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

class RateOkListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final SharedPreferences.Editor prefsEditor;

    RateOkListener(MainActivity act, SharedPreferences.Editor editor) {
        this.activity = act;
        this.prefsEditor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Once the user has gone to rate, "ct" false stops the prompt for good.
        prefsEditor.putBoolean("ct", false).commit();

        // Opens the store page as the menu's rate item does: the market scheme, or the web URL
        // when no store app handles it.
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

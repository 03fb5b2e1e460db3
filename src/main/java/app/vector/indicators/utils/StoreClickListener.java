/*
 * Dialog button handler that sends the user to this package's store listing. It first tries a
 * market-scheme view intent, and if no activity takes that, it tries a web view intent built from
 * the same package name.
 */
package app.vector.indicators.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page, so that the genuine app can be installed: the market scheme, or
 * the web URL when no store app handles it.
 */
public class StoreClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    public StoreClickListener(Activity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

/*
 * Dialog button handler that builds an email draft. It creates a SENDTO intent with a mailto
 * address taken from resources and a subject made of the app name, a colon and the warning title.
 */
package app.vector.indicators.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.vector.indicators.R;

/**
 * Lets the user write to the developer about the warning, in an email app chosen from a chooser.
 */
class EmailClickListener implements DialogInterface.OnClickListener {

    final Activity activity;

    EmailClickListener(Activity act) {
        this.activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.developer_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ": " + activity.getString(R.string.warning));
        // A mailto URI with ACTION_SENDTO limits the chooser to apps that handle that scheme, and
        // the chooser lets the user pick one of them.
        activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.email)));
    }
}

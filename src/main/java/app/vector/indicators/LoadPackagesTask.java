/*
 * Loads launchable activities off the main thread and fills the package list with them.
 * doInBackground queries the activities that answer the main launcher intent and sorts them by
 * label. onPostExecute then sets a PackagesArrayAdapter on the activity's list view and dismisses
 * the loading dialog if it is still showing. It shows the caution dialog while "bp" is true, which
 * is its default.
 */
package app.vector.indicators;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.List;

class LoadPackagesTask extends AsyncTask<Void, Void, List<ResolveInfo>> {
    final PackageListActivity activity;

    LoadPackagesTask(PackageListActivity _activity) {
        activity = _activity;
    }


    protected List<ResolveInfo> loadLaunchableApps(Void... unused) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> launchableApps =
                activity.packageManager.queryIntentActivities(intent, 0);

        Collections.sort(launchableApps, new ResolveInfoLabelComparator(activity));

        return (launchableApps);
    }

    protected void showApps(List<ResolveInfo> apps) {
        Collections.sort(apps, new ResolveInfoLabelComparator(activity));

        PackagesArrayAdapter packagesArrayAdapter = new PackagesArrayAdapter(activity.context, R.layout.package_list_item, apps);
        activity.packageListView.setAdapter(packagesArrayAdapter);

        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();

        // PackageListDialogListener clears "bp", so the caution dialog stops appearing once its
        // button is pressed.
        if (activity.preferences.getBoolean("bp", true))
            activity.cautionDialog.show();
    }

    @Override
    protected List<ResolveInfo> doInBackground(Void... params) {
        return (loadLaunchableApps(params));
    }

    @Override
    protected void onPostExecute(List<ResolveInfo> result) {
        showApps(result);
    }
}

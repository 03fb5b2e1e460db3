/*
 * Orders apps by their loaded label, ignoring case, through the activity's package manager. Labels
 * are loaded again on every comparison.
 */
package app.vector.indicators;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

class ResolveInfoLabelComparator implements Comparator<ResolveInfo> {
    final PackageListActivity activity;

    ResolveInfoLabelComparator(PackageListActivity _activity) {
        activity = _activity;
    }

    @Override
    public int compare(final ResolveInfo first, final ResolveInfo second) {
        return (first.loadLabel(activity.packageManager).toString().compareToIgnoreCase(second.loadLabel(activity.packageManager).toString()));
    }
}

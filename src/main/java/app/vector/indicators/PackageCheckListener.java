/*
 * Keeps the stored app selection in step with a row checkbox. It adds or removes the row's package
 * in the adapter's list, then rewrites "l" as colon-joined package names and "dh" as whether
 * "com.waze" is among them.
 */
package app.vector.indicators;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

class PackageCheckListener implements View.OnClickListener {
    final PackagesArrayAdapter adapter;
    final int position;

    PackageCheckListener(PackagesArrayAdapter _adapter, int _position) {
        adapter = _adapter;
        position = _position;
    }

    @Override
    public void onClick(View view) {
        if (((CheckBox) view).isChecked())
            adapter.selectedPackages.add(adapter.packages.get(position).activityInfo.packageName);
        else
            adapter.selectedPackages.remove(adapter.packages.get(position).activityInfo.packageName);

        boolean wazeSelected = false;
        String packagesStr = "";

        // com.waze never enters "l": [a, com.waze, b] yields "a:b:" with dh true.
        for (int i = 0; i < adapter.selectedPackages.size(); i++) {
            if (adapter.selectedPackages.get(i).equals("com.waze"))
                wazeSelected = true;
            else
                packagesStr = packagesStr + adapter.selectedPackages.get(i) + ":";
        }

        if (packagesStr.length() > 1 && packagesStr.charAt(0) == ':')
            packagesStr = packagesStr.substring(1, packagesStr.length() - 1);

        // Drops the separator left after the last name, so "a:b:" becomes "a:b".
        if (packagesStr.length() > 1 && packagesStr.charAt(packagesStr.length() - 1) == ':')
            packagesStr = packagesStr.substring(0, packagesStr.length() - 1);

        // Both keys go through the adapter's shared editor in one commit.
        adapter.prefsEditor.putString("l", packagesStr).putBoolean("dh", wazeSelected).commit();

        Log.d("PackagesArrayAdapter", packagesStr);
    }
}

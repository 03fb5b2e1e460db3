/*
 * Binds launchable apps to checkbox rows for the package list. The constructor copies the given
 * list and rebuilds the current selection from the colon-separated "l" setting, adding "com.waze"
 * when "dh" is set. Each bound row shows the app's label and icon and checks its box from that
 * selection. It also attaches a PackageCheckListener, which edits the same selection list and
 * writes it back through the shared editor.
 */
package app.vector.indicators;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PackagesArrayAdapter extends ArrayAdapter<ResolveInfo> {
    List<ResolveInfo> packages = new ArrayList<>();
    SharedPreferences prefs;
    /**
     * One editor, created once here and shared by every row's PackageCheckListener.
     */
    SharedPreferences.Editor prefsEditor;
    List<String> selectedPackages;
    private Context context;
    private int layoutId;
    @SuppressLint("commitPrefEdits")
    public PackagesArrayAdapter(Context context, int layoutResId, List<ResolveInfo> packages) {
        super(context, layoutResId, packages);
        this.context = context;
        this.layoutId = layoutResId;
        this.packages.addAll(packages);
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        prefsEditor = prefs.edit();
        selectedPackages = new ArrayList<>(Arrays.asList(prefs.getString("l", "").split(":")));
        // "com.waze" is kept in "dh", not in "l"; without it here the next click would clear "dh".
        if (prefs.getBoolean("dh", false))
            selectedPackages.add("com.waze");
    }


    /**
     * com.waze is checked against "dh" directly; other names are found by a linear scan of the
     * selection.
     */
    private boolean isPackageSelected(String packageName) {
        if (packageName.equals("com.waze") && prefs.getBoolean("dh", false))
            return (true);

        for (int i = 0; i < selectedPackages.size(); i++) {
            if (packageName.equals(selectedPackages.get(i)))
                return (true);
        }
        return (false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        PackageManager pm = context.getPackageManager();

        if (convertView == null) {
            // Casts the context to Activity to get its inflater, so the adapter must be built with
            // an Activity.
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) convertView.findViewById(R.id.imageViewPackage);
            viewHolder.label = (TextView) convertView.findViewById(R.id.packageName);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.packageCheckbox);

            // The holder stored as the tag lets recycled rows skip the view lookups.
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(packages.get(position).loadLabel(pm).toString());
        viewHolder.icon.setImageDrawable(packages.get(position).loadIcon(pm));
        viewHolder.checkBox.setChecked(isPackageSelected(packages.get(position).activityInfo.packageName));
        // A new listener on every bind ties a recycled row's checkbox to its current position
        // rather than the one it first showed.
        viewHolder.checkBox.setOnClickListener(new PackageCheckListener(this, position));

        return convertView;
    }
}

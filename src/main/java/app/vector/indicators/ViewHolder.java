/*
 * Caches one row's label, icon and checkbox views, stored as the row's tag.
 */
package app.vector.indicators;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView label;
    ImageView icon;
    CheckBox checkBox;
}

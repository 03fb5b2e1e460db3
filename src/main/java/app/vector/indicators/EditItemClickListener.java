/*
 * Maps taps on the edit list's first three rows to dialogs, passing each row's position as the
 * dialog index; other rows do nothing.
 */
package app.vector.indicators;

import android.view.View;
import android.widget.AdapterView;

class EditItemClickListener implements AdapterView.OnItemClickListener {

   final EditActivity activity;

   EditItemClickListener(EditActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      switch (position) {
         case 0:
            activity.buildOnOffDialog(0).show();
            break;
         case 1:
            activity.buildOnOffHideDialog(1).show();
            break;
         case 2:
            activity.buildDayNightDialog(2).show();
            break;
      }
   }
}

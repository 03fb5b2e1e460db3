/*
 * Writes each tapped item index into selection[0], replacing the previous one. The one-element
 * array is the only channel through which the choice reaches the OK handler.
 */
package app.vector.indicators;

import android.content.DialogInterface;

/**
 * Records the checked item into the shared one-element array. The confirming listener reads it
 * later.
 */
class OnOffHideChoiceListener implements DialogInterface.OnClickListener {

   final EditActivity activity;
   final int[] selection;

   OnOffHideChoiceListener(EditActivity activity, int[] selection) {
      this.activity = activity;
      this.selection = selection;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      selection[0] = which;
   }
}

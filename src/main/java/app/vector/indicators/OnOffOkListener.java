/*
 * OK handler that fills EditActivity.resultBundle with subject and action and sets blurb to title
 * plus action name. With pluginTitles[1] = "Wifi" and actions[0] = 0 naming "On", blurb becomes
 * "Wifi: On".
 */
package app.vector.indicators;

import android.content.DialogInterface;

/**
 * Stores the chosen subject and action as the result, then closes the activity.
 */
class OnOffOkListener implements DialogInterface.OnClickListener {

   final EditActivity activity;
   final int subject;
   final int[] actions;
   final String[] actionNames;

   OnOffOkListener(EditActivity activity, int subject, int[] actions, String[] actionNames) {
      this.activity = activity;
      this.subject = subject;
      this.actions = actions;
      this.actionNames = actionNames;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Clearing the bundle first keeps keys from an earlier choice out of the result.
      activity.resultBundle.clear();
      activity.resultBundle.putInt("subject", subject);
      // actions is a one-element array shared with the choice listener. It holds the last checked
      // item.
      activity.resultBundle.putInt("action", actions[0]);
      // Both pluginTitles[subject] and actionNames[actions[0]] are indexed directly, so an
      // out-of-range index throws here.
      activity.blurb = activity.pluginTitles[subject] + ": " + actionNames[actions[0]];
      // Called after the result is set, so the activity closes with the final values.
      activity.finish();
   }
}

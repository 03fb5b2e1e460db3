/*
 * OK handler that reaches the fragment held by SpeedLimitWarningCheckListener and calls its
 * activity's onBackPressed. Whatever Back does on that screen also happens on OK.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class FullVersionOnlyOkListener implements DialogInterface.OnClickListener {
    final SpeedLimitWarningCheckListener checkListener;

    FullVersionOnlyOkListener(SpeedLimitWarningCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Attached to the OK button of the full-version dialog. It leaves the screen through the
     * activity's back handling.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        checkListener.fragment.getActivity().onBackPressed();
    }
}

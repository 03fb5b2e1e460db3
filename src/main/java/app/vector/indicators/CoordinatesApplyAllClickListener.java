/*
 * Starts the coordinates apply-to-all flow. With the service running, it calls
 * setIndicatorsHidden(true, 2), then shows a dialog. The dialog's dismiss listener passes false
 * with 2, and its OK copies the coordinates style to the others.
 */
package app.vector.indicators;

import android.view.View;

/**
 * Asks for confirmation before CoordinatesApplyAllConfirmListener runs; cancel passes a null listener.
 */
class CoordinatesApplyAllClickListener implements View.OnClickListener {
    final CoordinatesFragment fragment;

    CoordinatesApplyAllClickListener(CoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The service call comes before the dialog and is skipped when no service runs.
        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }
        // Unlike the reset dialog, which uses getContext(), this builder takes getActivity(), read
        // at click time.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.applyToAll).setOnDismissListener(new CoordinatesApplyAllDismissListener(this)).setMessage(R.string.apply_all_message).setPositiveButton(R.string.ok, new CoordinatesApplyAllConfirmListener(this)).setNegativeButton(R.string.cancel, null).create().show();
    }
}

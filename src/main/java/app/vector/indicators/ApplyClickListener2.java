package app.vector.indicators;

import android.view.View;

/**
 * Asks for confirmation before ColorResetListener runs; cancel passes a null listener.
 */
class ApplyClickListener2 implements View.OnClickListener {
    final CoordinatesFragment fragment;

    ApplyClickListener2(CoordinatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The service call comes before the dialog and is skipped when no service runs.
        if (fragment.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorVisible(true, 2);
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.applyToAll).setOnDismissListener(new DialogDismissListener2(this)).setMessage(R.string.apply_all_message).setPositiveButton(R.string.ok, new ColorResetListener(this)).setNegativeButton(R.string.cancel, null).create().show();
    }
}

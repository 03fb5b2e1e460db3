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
            IndicatorService.getInstance().setIndicatorVisible(true, 2);
        }
        android.support.v7.a.t builder = new android.support.v7.a.t(fragment.c());
        builder.a(R.string.applyToAll).a(new CoordinatesApplyAllDismissListener(this)).b(R.string.apply_all_message).a(R.string.ok, new CoordinatesApplyAllConfirmListener(this)).b(R.string.cancel, null).b().show();
    }
}

/*
 * Asks for confirmation before the direction style is reset. A click first calls
 * setIndicatorsHidden(true, 2) when the service runs, then shows an AlertDialog. Its OK listener
 * (DirectionResetConfirmListener) and dismiss listener (DirectionResetDismissListener) both
 * receive this instance and read the fragment and the stored views from its fields. The reset and
 * the return to normal visibility both happen in those two listeners, not here.
 */
package app.vector.indicators;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Holds every control the reset touches, so the dialog's listeners can update them from this
 * instance.
 */
class DirectionResetClickListener implements View.OnClickListener {

    /**
     * Fragment that owns prefs, prefsEditor and the service check. The dialog listeners reach it
     * as owner.owner.
     */
    final DirectionFragment owner;
    final View squareView;
    final View circleView;
    /**
     * Size control whose progress the confirm listener puts back to step 5.
     */
    final SeekBar sizeBar;
    /**
     * The four colour previews. On reset each one gets a freshly tinted drawable.
     */
    final  ImageView dayColorView;
    final ImageView nightColorView;
    final ImageView dayTextView;
    final ImageView nightTextView;

    DirectionResetClickListener(final DirectionFragment owner, final View squareView, final View circleView,
                       final SeekBar sizeBar, final ImageView dayColorView, final ImageView nightColorView,
                       final ImageView dayTextView, final ImageView nightTextView) {

        this.owner = owner;
        this.squareView = squareView;
        this.circleView = circleView;
        this.sizeBar = sizeBar;
        this.dayColorView = dayColorView;
        this.nightColorView = nightColorView;
        this.dayTextView = dayTextView;
        this.nightTextView = nightTextView;

    }
    /**
     * Cancel is registered with a null listener, so choosing it only closes the dialog, and the
     * dismiss listener still restores visibility.
     */
    @Override
        public void onClick(View v) {
            if(owner.isServiceRunning()) {
                // Forces indicators visible with argument 2 before the confirmation opens,
                // matching the colour picker.
                IndicatorService.getInstance().setIndicatorsHidden(true, 2);
            }

            // Nothing is reset until OK. The dismiss listener is attached for every way the dialog
            // closes.
            new android.support.v7.app.AlertDialog.Builder(owner.getActivity())
                    .setTitle(R.string.reset_style_title)
                    .setOnDismissListener(new DirectionResetDismissListener(this))
                    .setMessage(R.string.reset_style_message)
                    .setPositiveButton(R.string.ok, new DirectionResetConfirmListener(this)
                    )
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }

}

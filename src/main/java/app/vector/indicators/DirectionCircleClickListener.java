/*
 * Selects the circle shape for the direction indicator, where a stored "as" of true means circle.
 * A click while "as" is false recolours the two shape buttons, commits true and reloads a running
 * indicator.
 */
package app.vector.indicators;

import android.view.View;

/**
 * Switches the shape to circle. Does nothing if circle is already stored.
 */
class DirectionCircleClickListener implements View.OnClickListener{

    final DirectionFragment owner;
    final View circleView;
    final View squareView;

    /**
     * The parameter order is square then circle, while the fields are assigned circle first.
     * Swapping the arguments at a call site swaps which button gets highlighted.
     */
    DirectionCircleClickListener(final DirectionFragment owner, final  View squareView, final View circleView){
        this.owner = owner;
        this.circleView = circleView;
        this.squareView = squareView;
    }
    @Override
    public void onClick(View v) {
        if (!owner.prefs.getBoolean("as", false)) {
            // The square goes gray and the circle takes the primary drawable, the reverse of
            // DirectionSquareClickListener.
            squareView.setBackgroundResource(R.drawable.rectangle_shape_gray);
            circleView.setBackgroundResource(R.drawable.circle_shape_primary);
            owner.prefsEditor.putBoolean("as", true).commit();
            if(owner.isServiceRunning()) {
                // The service is notified only if it is running.
                IndicatorService.getInstance().reloadDirectionIndicator();
            }
        }
    }
}

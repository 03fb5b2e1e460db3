/*
 * Selects the square shape. When the stored "as" is true (circle), a click highlights the square
 * button, grays the circle, commits false and reloads a running direction indicator. While "as" is
 * already false, clicks change nothing, so there is no redundant commit or reload.
 */
package app.vector.indicators;

import android.view.View;

/**
 * Switches the shape to square. Does nothing if square is already stored.
 */
class DirectionSquareClickListener implements View.OnClickListener {

    final DirectionFragment owner;
    final View circleView;
    final View squareView;

    /**
     * Takes square before circle; the callers pass them in that order.
     */
    DirectionSquareClickListener(final DirectionFragment owner, final  View squareView, final View circleView){
        this.owner = owner;
        this.circleView = circleView;
        this.squareView = squareView;
    }

    @Override
    public void onClick(View v) {
        if (owner.prefs.getBoolean("as", false)) {
            squareView.setBackgroundResource(R.drawable.rectangle_shape_primary);
            circleView.setBackgroundResource(R.drawable.circle_shape_gray);
            // commit is synchronous, so the new value is written before the service is asked to
            // reload.
            owner.prefsEditor.putBoolean("as", false).commit();
            if(owner.isServiceRunning()) {
                // Only notifies the running service; otherwise the stored value takes effect on
                // the next start.
                IndicatorService.getInstance().reloadDirectionIndicator();
            }
        }
    }
}

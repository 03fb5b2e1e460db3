package app.vector.indicators;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the indicator and shows it timed on a tap
 */
class SpeedLimitTouchListener implements View.OnTouchListener {
	/**
	 * Window position and raw touch point at ACTION_DOWN. Moves are applied as offsets from these.
	 */
	private long touchDownTime;
	private float touchStartX;
	private float touchStartY;
	private int startWindowX;
	private int startWindowY;
	final SpeedLimitIndicator owner;
	
	SpeedLimitTouchListener(SpeedLimitIndicator indicator) {
		super();
		this.owner = indicator;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){

		// Returning true is what makes the view receive the following MOVE and UP events.
		case MotionEvent.ACTION_DOWN:
			touchDownTime = System.currentTimeMillis();

			if(!this.owner.locked){
				// save starting positions
				this.startWindowX = this.owner.layoutParams.x;
				this.startWindowY = this.owner.layoutParams.y;

				// save raw position on touch
				this.touchStartX = event.getRawX();
				this.touchStartY = event.getRawY();
			}
			return true;

		case MotionEvent.ACTION_UP:
			// save dragged position
			if(!this.owner.locked){
				// Commits even when nothing moved. The keys match loadPosition.
				if (this.owner.portrait) {
					this.owner.prefsEditor.putInt("bz", this.owner.layoutParams.x).commit();
					this.owner.prefsEditor.putInt("ca", this.owner.layoutParams.y).commit();
				} else {
					this.owner.prefsEditor.putInt("cb", this.owner.layoutParams.x).commit();
					this.owner.prefsEditor.putInt("cc", this.owner.layoutParams.y).commit();
				}
			}

			// a short touch shows the indicator for a while
			if(System.currentTimeMillis() < this.touchDownTime + this.owner.clickThresholdMs) {
				// Under 200 ms from DOWN to UP counts as a tap. This runs even when locked.
				this.owner.setFlag(true, 5);
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			if(!this.owner.locked){
				// calculate position based on raw starting points
				this.owner.layoutParams.x = this.startWindowX + (int) (event.getRawX() - this.touchStartX);
				this.owner.layoutParams.y = this.startWindowY + (int) (event.getRawY() - this.touchStartY);

				// Prevent indicator from going off screen
				this.owner.clampPosition();
			}
			return false;
		}
		return false;
	}
}

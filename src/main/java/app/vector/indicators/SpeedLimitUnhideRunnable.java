/*
 * A deferred task that calls setFlag(false, 5) on the SpeedLimitIndicator it was built with.
 */
package app.vector.indicators;

/**
 * Posted by setFlag(true, 5). Clears flag 5 when the delay ends.
 */
class SpeedLimitUnhideRunnable implements Runnable{
	/**
	 * Fixed at construction. It is the indicator whose flag run clears.
	 */
	private final SpeedLimitIndicator owner;
	
	SpeedLimitUnhideRunnable(SpeedLimitIndicator indicator) {
		super();
		this.owner = indicator;
	}
	
	@Override
	public void run() {
		this.owner.setFlag(false, 5);
	}
}

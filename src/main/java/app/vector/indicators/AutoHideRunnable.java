package app.vector.indicators;

/**
 * Posted by setFlag(true, 5). Clears flag 5 when the delay ends.
 */
class AutoHideRunnable implements Runnable{
	private final SpeedLimitIndicator owner;
	
	AutoHideRunnable(SpeedLimitIndicator indicator) {
		super();
		this.owner = indicator;
	}
	
	@Override
	public void run() {
		this.owner.setFlag(false, 5);
	}
}

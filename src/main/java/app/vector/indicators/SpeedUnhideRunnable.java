/*
 * Runnable that holds one SpeedIndicator and, when run, clears that indicator's timed hide flag so
 * the view can reappear.
 */
package app.vector.indicators;

/**
 * Fires after the "d" seconds delay set by SpeedIndicator.setFlag case 5.
 */
class SpeedUnhideRunnable implements Runnable {

    final SpeedIndicator indicator;

    SpeedUnhideRunnable(SpeedIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void run() {
        // Clears only the timed hide flag. The view returns only if no other flag is still set.
        indicator.setFlag(false, 5);
    }
}

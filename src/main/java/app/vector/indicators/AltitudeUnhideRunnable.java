/*
 * Defers one call, setFlag(false, 5) on the held altitude indicator, until the posted runnable
 * runs.
 */
package app.vector.indicators;

/**
 * Posted by the tap handler; clears flag 5 so the indicator shows again.
 */
class AltitudeUnhideRunnable implements Runnable {
    final AltitudeIndicator indicator;
    AltitudeUnhideRunnable(AltitudeIndicator indicator) {
        this.indicator = indicator;
    }
    @Override
    public void run() {
        indicator.setFlag(false, 5);
    }
}

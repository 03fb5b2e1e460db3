/*
 * Wraps one call, setFlag(false, 5) on the held coordinates indicator, so it can run later from a
 * posted callback.
 */
package app.vector.indicators;

/**
 * Posted after the delay; clears the timed flag.
 */
class CoordinatesUnhideRunnable implements Runnable {

        final CoordinatesIndicator owner;
        CoordinatesUnhideRunnable(final CoordinatesIndicator owner){
            this.owner = owner;
        }
        @Override
        public void run() {
            owner.setFlag(false, 5);
        }
    }

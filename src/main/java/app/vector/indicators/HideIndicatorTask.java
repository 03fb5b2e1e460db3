package app.vector.indicators;

/**
 * Posted after the delay; clears the timed flag.
 */
class HideIndicatorTask implements Runnable {

        final CoordinatesIndicator owner;
        HideIndicatorTask(final CoordinatesIndicator owner){
            this.owner = owner;
        }
        @Override
        public void run() {
            owner.setFlag(false, 5);
        }
    }

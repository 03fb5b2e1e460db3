/*
 * A Runnable whose only work is calling setFlag(false, 5) on the direction indicator it was built
 * with.
 */
package app.vector.indicators;

/**
 * Ends the timed hide begun by a tap.
 */
class DirectionUnhideRunnable implements Runnable {

   final DirectionIndicator owner;

   DirectionUnhideRunnable(DirectionIndicator owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      // make visible again
      owner.setFlag(false, 5);
   }
}

/*
 * Runs on OK in the direction reset dialog. It commits the default shape, size and colours in one
 * chain. It then brings the controls held by DirectionResetClickListener into line: the shape
 * buttons, the size bar, and four colour previews, each given a new rectangle drawable tinted with
 * the stored colour. Finally it reloads the direction indicator if the service is running.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Restores the overlay's look to its defaults: rectangle shape, size step 5, and the four
 * day/night colours. It then repaints the previews to match.
 */
class DirectionResetConfirmListener implements DialogInterface.OnClickListener {

   /**
    * Reset click listener whose fields give the fragment (owner.owner) and the views to repaint.
    */
   final DirectionResetClickListener owner;

   DirectionResetConfirmListener(DirectionResetClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // These defaults match the fallbacks DirectionIndicator uses when reading the same keys.
      // commit() writes synchronously, so the reads below already see the new values.
      owner.owner.prefsEditor.putBoolean("as", false).putInt("at", 5).putInt("bcdd", android.graphics.Color.WHITE)
            .putInt("bcnd", 0xFF212121).putInt("tcdd", android.graphics.Color.BLACK)
            .putInt("tcnd", android.graphics.Color.WHITE).commit();

      // The rectangle is highlighted to match the "as" false just committed.
      owner.squareView.setBackgroundResource(R.drawable.rectangle_shape_primary);
      owner.circleView.setBackgroundResource(R.drawable.circle_shape_gray);
      // Must stay equal to the "at" default just written. The step also indexes circleDrawableIds.
      owner.sizeBar.setProgress(5);

      // The names do not follow the target views: dcolors goes to the night background view and
      // ntimgs to the day text view.
      Drawable dimgs;
      Drawable dcolors;
      Drawable ntimgs;
      Drawable ncolors;

      // Each preview gets its own drawable instance, so each can carry its own colour filter.
      if (Build.VERSION.SDK_INT >= 21) {
         // The context's getDrawable exists only from API 21. Older versions fall back to the
         // one-argument Resources method below.
         dimgs = owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);
         dcolors = owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);
         ntimgs = owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);
         ncolors = owner.owner.getActivity().getDrawable(R.drawable.rectangle_shape_white);

      } else {
         dimgs = owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
         dcolors = owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
         ntimgs = owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
         ncolors = owner.owner.getResources().getDrawable(R.drawable.rectangle_shape_white);
      }

      // For a white pixel, MULTIPLY yields the filter colour itself; white times 0xFF212121 gives
      // 0xFF212121, so the preview shows the stored colour.
      dimgs.setColorFilter(owner.owner.prefs.getInt("bcdd", android.graphics.Color.WHITE), PorterDuff.Mode.MULTIPLY);
      owner.dayColorView.setImageDrawable(dimgs);

      dcolors.setColorFilter(owner.owner.prefs.getInt("bcnd", 0xFF212121), PorterDuff.Mode.MULTIPLY);
      owner.nightColorView.setImageDrawable(dcolors);

      ntimgs.setColorFilter(owner.owner.prefs.getInt("tcdd", android.graphics.Color.BLACK), PorterDuff.Mode.MULTIPLY);
      owner.dayTextView.setImageDrawable(ntimgs);

      ncolors.setColorFilter(owner.owner.prefs.getInt("tcnd", android.graphics.Color.WHITE), PorterDuff.Mode.MULTIPLY);
      owner.nightTextView.setImageDrawable(ncolors);

      // A running indicator keeps its old style until it is reloaded.
      if (owner.owner.isServiceRunning()) {
         IndicatorService.getInstance().reloadDirectionIndicator();
      }
   }
}

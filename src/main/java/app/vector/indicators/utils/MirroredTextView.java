/*
 * TextView that reads one boolean preference when it is built. In onDraw it flips the canvas
 * around the view's horizontal centre before the usual text drawing.
 */
package app.vector.indicators.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws its text mirrored left-right, so that it reads correctly when reflected in
 * the windshield. Mirroring follows the HUD preference "co" (default true), the same one that picks
 * the mirror or no-mirror HUD layout, so both layouts can hold this view.
 */
public class MirroredTextView extends TextView {
    /**
     * Read only in the constructor, so a change to "co" affects only views inflated after the
     * change.
     */
    private final boolean mirrored;

    public MirroredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mirrored = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("co", true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scaling by -1 about the vertical centre line swaps left and right.
        if (mirrored)
            canvas.scale(-1f, 1f, getWidth() / 2f, 0f);
        super.onDraw(canvas);
        // Restoring the canvas undoes the flip, so drawing that follows on the same canvas is not
        // mirrored.
        canvas.restore();
    }
}

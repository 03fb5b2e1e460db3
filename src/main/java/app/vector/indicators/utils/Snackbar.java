/*
 * Builds a padded TextView bar for an anchor view and leaves showing and hiding to
 * ListenerDispatcher. The dispatcher calls back onStart, which adds the view at the bottom of the
 * chosen frame, and onStop, which removes it. make() picks the frame, the setters style the view
 * before show(), and the duration is fixed when the bar is built.
 */
package app.vector.indicators.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message bar laid over the bottom of the content of the anchor view's window. Hiding a bar that
 * is not shown does nothing. ListenerDispatcher keeps one bar shown at a time.
 */
public class Snackbar implements ProgressListener {
    /** Duration code of a bar shown until it is dismissed. */
    public static final int LENGTH_INDEFINITE = 1;

    final ViewGroup parent;
    final TextView view;
    /**
     * Either LENGTH_INDEFINITE or a time in milliseconds, passed unchanged to the dispatcher on
     * every show().
     */
    final int duration;

    private Snackbar(ViewGroup parent, TextView view, int duration) {
        this.parent = parent;
        this.view = view;
        this.duration = duration;
    }

    public static Snackbar make(View anchor, int textRes, int duration) {
        // The window's content frame, or else the outermost frame above the anchor.
        ViewGroup parent = null;
        // Climbs the parents while they are Views and keeps the last FrameLayout seen. It stops
        // early at the window content frame. Example: an anchor inside a LinearLayout inside the
        // content frame gets the content frame.
        for (ViewParent p = anchor.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof FrameLayout) {
                parent = (ViewGroup) p;
                if (parent.getId() == android.R.id.content)
                    break;
            }
        }
        if (parent == null)
            throw new IllegalArgumentException("No frame above the anchor view to show the bar in");

        TextView view = new TextView(anchor.getContext());
        view.setText(textRes);
        // Padding of 16 density-independent pixels turned into pixels. At density 2.0 it is 32 px
        // on each side.
        int padding = (int) (16 * anchor.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new Snackbar(parent, view, duration);
    }

    /**
     * Each setter returns this, so styling calls can be chained before show().
     */
    public Snackbar setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public Snackbar setTextColor(int color) {
        view.setTextColor(color);
        return this;
    }

    public Snackbar setTextSize(int size) {
        view.setTextSize(size);
        return this;
    }

    public void show() {
        ListenerDispatcher.getInstance().show(duration, this);
    }

    public void dismiss() {
        ListenerDispatcher.getInstance().dismiss(this);
    }

    @Override
    public void onStart() {
        // Checking for a parent first keeps the view from being added twice. addView would throw
        // for a child that already has a parent.
        if (view.getParent() == null)
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void onStop() {
        parent.removeView(view);
    }
}

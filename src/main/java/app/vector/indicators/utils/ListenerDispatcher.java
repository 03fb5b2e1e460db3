/*
 * Schedules ProgressListener bars on the main looper. show() either refreshes the current
 * ListenerRef or replaces it, and for a timed bar it posts message 0 with that ref as its object.
 * hide() removes that ref's messages, clears current and calls onStop. The shared state is the
 * lazy singleton and its one current ref, and MessageHandler sends timeouts back through
 * onTimeout.
 */
package app.vector.indicators.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Keeps one message bar on screen at a time: showing a bar hides the one shown before it. A bar
 * shown until dismissed (Snackbar.LENGTH_INDEFINITE) stays; any other duration is a time in
 * milliseconds, after which MessageHandler's timeout hides the bar.
 */
class ListenerDispatcher {
    private static ListenerDispatcher instance;

    /**
     * Bound to the main looper, so timeouts and the listeners' onStart and onStop calls run on the
     * UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), new MessageHandler(this));
    ListenerRef current;

    static ListenerDispatcher getInstance() {
        if (instance == null) {
            instance = new ListenerDispatcher();
        }
        return instance;
    }

    /** Timeout of a bar (message 0): hides it if it is still the one shown. */
    static void onTimeout(ListenerDispatcher dispatcher, ListenerRef ref) {
        // The identity check makes a late timeout for a ref that was already replaced do nothing,
        // so it cannot hide the newer bar.
        if (dispatcher.current == ref) {
            dispatcher.hide(ref);
        }
    }

    void show(int duration, ProgressListener listener) {
        if (current != null && current.matches(listener)) {
            // Already shown: only its duration starts again.
            handler.removeCallbacksAndMessages(current);
            // Example: show(3000, a) and then show(3000, a) again one second later. The first
            // message is removed, so the bar hides 3000 ms after the second call.
            current.duration = duration;
        } else {
            if (current != null) {
                // The old bar is hidden before the new ref is created, so its onStop always runs
                // before the new listener's onStart.
                hide(current);
            }
            current = new ListenerRef(duration, listener);
            listener.onStart();
        }
        if (duration != Snackbar.LENGTH_INDEFINITE) {
            // The message object is the ref itself, and that is how
            // removeCallbacksAndMessages(ref) finds and cancels this timeout later.
            handler.sendMessageDelayed(Message.obtain(handler, 0, current), duration);
        }
    }

    /** Hides the listener's bar if it is the one shown; otherwise nothing happens. */
    void dismiss(ProgressListener listener) {
        if (current != null && current.matches(listener)) {
            hide(current);
        }
    }

    private void hide(ListenerRef ref) {
        handler.removeCallbacksAndMessages(ref);
        current = null;
        // The ref gives its listener back through get(), which can return null. In that case only
        // the state is cleared and onStop is skipped.
        ProgressListener listener = ref.listener.get();
        if (listener != null) {
            listener.onStop();
        }
    }
}

/*
 * Holds a ProgressListener weakly together with a mutable duration; matches is true only for that
 * same instance while it is still reachable.
 */
package app.vector.indicators.utils;

import java.lang.ref.WeakReference;

class ListenerRef {
    ListenerRef(int duration, ProgressListener listener) {
        this.listener = new WeakReference<>(listener);
        this.duration = duration;
    }

    boolean matches(ProgressListener wrapped) {
        return (wrapped != null) && listener.get() == wrapped;
    }

    final WeakReference<ProgressListener> listener;
    int duration;
}

/*
 * Callback pair onStart and onStop; ListenerRef holds implementations weakly.
 */
package app.vector.indicators.utils;

interface ProgressListener {
    void onStart();

    void onStop();
}

/*
 * Callback contract that receives a refresh's request status together with its outcome.
 */
package app.vector.indicators.state;

public interface RefreshCallback {
    void onResult(RequestState status, RefreshOutcome result);
}

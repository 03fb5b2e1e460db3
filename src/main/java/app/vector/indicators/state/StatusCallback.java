/*
 * Callback contract that receives only the request status of an operation.
 */
package app.vector.indicators.state;

public interface StatusCallback {
    void onStatus(RequestState status);
}

/*
 * Checked exception that carries a RequestState. The code-and-message constructors build that
 * state, and its message becomes the exception message.
 */
package app.vector.indicators.state;

public class StatusException extends Exception {
    private RequestState status;

    public StatusException(int code, String message) {
        this(new RequestState(code, message));
    }

    public StatusException(int code, String message, Exception exc) {
        this(new RequestState(code, message), exc);
    }

    public StatusException(RequestState status) {
        this(status, null);
    }

    public StatusException(RequestState status, Exception exc) {
        // The cause may be null, which is what the single-argument constructor passes.
        super(status.getMessage(), exc);
        this.status = status;
    }

    public RequestState getStatus() {
        return this.status;
    }
}

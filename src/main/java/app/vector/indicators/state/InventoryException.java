/*
 * Checked exception that carries an optional message and no cause.
 */
package app.vector.indicators.state;

public class InventoryException extends Exception {

    public InventoryException() {
    }

    public InventoryException(String message) {
        super(message);
    }
}

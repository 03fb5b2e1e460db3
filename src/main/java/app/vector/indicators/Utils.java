/*
 * Holds no members and is final, so it cannot be subclassed.
 */
package app.vector.indicators;

public final class Utils {
}

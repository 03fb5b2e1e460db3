/*
 * Sets the static store state that every BillingHelper reads, through its package-visible hooks.
 * holds replaces the whole owned set rather than adding to it, and reset empties that set and
 * stops sales.
 */
package asd.vector.indicators.state;

/** Lets the tests reach the billing stand-in's package-visible test hooks and results. */
public class MainBilling {
    /** The store holds these items for this user. */
    public static void holds(String... skus) {
        BillingHelper.storeHolds(skus);
    }

    /** The store sells (a purchase succeeds) or not. */
    public static void sells(boolean sells) {
        BillingHelper.storeSells(sells);
    }

    /** Back to the unpaid store: nothing held, nothing sold. */
    public static void reset() {
        holds();
        sells(false);
    }

    /** A store answer with this response code. */
    public static BillingResult result(int response) {
        // Response 0 makes isSuccess true; any other code counts as a failure.
        return new BillingResult(response, "Store answer " + response);
    }
}

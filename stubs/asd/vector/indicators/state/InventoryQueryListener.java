package asd.vector.indicators.state;

/**
 * Receives the status of an inventory query together with the items found (null on failure).
 */
public interface InventoryQueryListener {
    void onQueryFinished(BillingResult result, OwnedItems items);
}

package asd.vector.indicators.state;

/**
 * Receives the status of a purchase together with the item bought (null on failure).
 */
public interface PurchaseListener {
    void onResult(BillingResult result, PurchaseInfo purchase);
}

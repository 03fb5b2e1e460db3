package asd.vector.indicators.state;

/**
 * One item the store sold.
 */
public class PurchaseInfo {
    final String sku;

    PurchaseInfo(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}

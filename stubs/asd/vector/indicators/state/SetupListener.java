package asd.vector.indicators.state;

/**
 * Told once whether the billing helper's setup succeeded.
 */
public interface SetupListener {
    void onStatus(BillingResult result);
}

package asd.vector.indicators.state;

import java.util.HashSet;
import java.util.Set;

/**
 * The items the store holds for this user, by SKU.
 */
public class OwnedItems {
    /** The one-time full version "asd" and the subscriptions "asd_1" .. "asd_10" each unlock the full version. */
    static final String[] FULL_VERSION_SKUS = {"asd", "asd_1", "asd_2", "asd_5", "asd_10"};

    final Set<String> skus;

    OwnedItems(Set<String> skus) {
        this.skus = new HashSet<>(skus);
    }

    public boolean owns(String sku) {
        return skus.contains(sku);
    }

    public boolean hasFullVersion() {
        for (String sku : FULL_VERSION_SKUS) {
            if (owns(sku)) {
                return true;
            }
        }
        return false;
    }
}

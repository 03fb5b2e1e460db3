package asd.vector.indicators.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google Play in-app billing helper: no store can be reached from this build, so
 * it answers as a store that sold this user nothing. Setup succeeds, the inventory holds no item,
 * and a purchase fails with response 3 "Billing unavailable". Each answer comes later on the main
 * looper, as the store's would, and none comes after dispose(). Only a test may change what the
 * store holds or let it sell (storeHolds, storeSells); no app code calls them.
 */
public class BillingHelper {
    /** Request code of the purchase flow; MainActivity forwards results with it to MainFragment. */
    static final int REQUEST_CODE = 10110;
    /** Subscriptions offered by launchSubscription's index 0 .. 3. */
    static final String[] SUBSCRIPTIONS = {"asd_1", "asd_2", "asd_5", "asd_10"};

    /** What the store holds for this user. */
    static final Set<String> owned = new HashSet<>();
    /** Whether the store sells; when it does not, a purchase fails as billing unavailable. */
    static boolean selling = false;

    final Handler handler;
    boolean disposed = false;

    public BillingHelper(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** Test hook: the store holds exactly these items for this user from now on. */
    static void storeHolds(String... skus) {
        owned.clear();
        owned.addAll(Arrays.asList(skus));
    }

    /** Test hook: the store sells (true) or fails every purchase as billing unavailable (false). */
    static void storeSells(boolean sells) {
        selling = sells;
    }

    public void startSetup(final SetupListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onStatus(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventory(final InventoryQueryListener listener) {
        final OwnedItems items = new OwnedItems(owned);
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onQueryFinished(new BillingResult(0, "Inventory refresh successful."), items);
            }
        });
    }

    public void launchSubscription(Activity activity, final PurchaseListener listener, int index) {
        final String sku = SUBSCRIPTIONS[index];
        final boolean sold = selling;
        if (sold) {
            owned.add(sku);
        }
        answer(new Runnable() {
            @Override
            public void run() {
                if (sold) {
                    listener.onResult(new BillingResult(0, "Success"), new PurchaseInfo(sku));
                } else {
                    listener.onResult(new BillingResult(3, "Billing unavailable"), null);
                }
            }
        });
    }

    /**
     * Tells whether an activity result belongs to the purchase flow. The stand-in opens no store
     * screen and answers each purchase itself, so such a result carries nothing more to handle.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && !disposed;
    }

    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void answer(Runnable delivery) {
        if (!disposed) {
            handler.post(delivery);
        }
    }
}

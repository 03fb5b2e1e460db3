/*
 * Short-lived activity that refreshes the stored purchase state and then closes. It sets up a
 * BillingHelper, queries owned items once setup succeeds, writes the result to default shared
 * preferences under "p" and "dk", and calls finish(). Every path ends in finish(), whether setup
 * fails, the query fails or construction throws. The finish() call leads to onDestroy, which
 * disposes the helper.
 */
package asd.vector.indicators;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import asd.vector.indicators.state.BillingHelper;
import asd.vector.indicators.state.BillingResult;
import asd.vector.indicators.state.InventoryQueryListener;
import asd.vector.indicators.state.OwnedItems;
import asd.vector.indicators.state.SetupListener;

public class IabActivity extends AppCompatActivity {

    /**
     * A field rather than a local, so the setup callback can start the query and onDestroy can
     * dispose the helper.
     */
    BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Created up front and final so the nested listener can use it. Each branch below uses
        // commit(), which writes on the calling thread before finish() runs.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        try {
            billingHelper = new BillingHelper(this);
            billingHelper.startSetup(new SetupListener() {
                @Override
                public void onStatus(BillingResult result) {
                    if (result.isSuccess())
                        billingHelper.queryInventory(new InventoryQueryListener() {
                            @Override
                            public void onQueryFinished(BillingResult result, OwnedItems inventory) {
                                if (result.isSuccess()) {
                                    // "p" is 1 for either purchase, and "dk" tells them apart. If
                                    // both are owned, "asd" wins and "dk" stays false.
                                    if (inventory.owns("asd")) {
                                        editor.putInt("p", 1).putBoolean("dk", false).commit();
                                    } else if (inventory.hasFullVersion()) {
                                        editor.putInt("p", 1).putBoolean("dk", true).commit();
                                    } else {
                                        editor.putInt("p", 0).putBoolean("dk", false).commit();
                                    }

                                }
                                // Runs whether or not the query succeeded, so a failed query
                                // leaves the stored "p" and "dk" values as they were.
                                finish();
                            }
                        });
                    else
                        finish();
                }
            });
        } catch (Exception e){
            // Any exception from creating the helper or starting setup closes the activity and
            // leaves the preferences untouched.
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("IabActivity", "destroy");
        // The null check covers the case where the constructor threw before the field was
        // assigned.
        if(billingHelper != null) billingHelper.dispose();
        billingHelper = null;
    }
}

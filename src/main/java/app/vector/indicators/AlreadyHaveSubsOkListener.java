/*
 * Handles OK by asking the fragment's billing helper for the inventory again, with a new
 * InventoryListener bound to the same fragment.
 */
package app.vector.indicators;

import android.content.DialogInterface;

/**
 * OK of the "already have" dialog: re-enters the subscription the user already owns by asking the
 * store for the inventory again, which InventoryListener turns into the full version.
 */
final class AlreadyHaveSubsOkListener implements DialogInterface.OnClickListener {
	/**
	 * The fragment and its billingHelper are read through this field at click time, so a helper
	 * that is later set to null is seen.
	 */
	final AlreadyHaveSubsClickListener owner;
	
	AlreadyHaveSubsOkListener(final AlreadyHaveSubsClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// the helper is gone once the fragment is destroyed
		if (owner.fragment.billingHelper != null)
			owner.fragment.billingHelper.queryInventory(new InventoryListener(owner.fragment));
	}
}

package app.vector.indicators;

import asd.vector.indicators.state.BillingResult;
import asd.vector.indicators.state.InventoryQueryListener;
import asd.vector.indicators.state.OwnedItems;

class ServiceStateCallback implements InventoryQueryListener {
    final IndicatorStateListener listener;

    ServiceStateCallback(IndicatorStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onQueryFinished(BillingResult state, OwnedItems result) {
        // Usage is recorded first: tracked for the one-time full version "asd", off when the query failed.
        listener.service.usageTracked = result != null && result.owns("asd");
        // handleNotFull runs on a failed query, or on a successful one without the full version.
        if (state.isFailure()
                || (state.isSuccess() && !result.hasFullVersion())) {
            listener.service.handleNotFull();
        }

        // The check is finished either way. It is cancelled and cleared, so a later status can
        // start a new one.
        if (listener.service.activationCheck != null) {
            listener.service.activationCheck.dispose();
        }
        listener.service.activationCheck = null;
    }
}

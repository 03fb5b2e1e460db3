package app.vector.indicators;

import asd.vector.indicators.state.BillingResult;
import asd.vector.indicators.state.SetupListener;

class IndicatorStateListener implements SetupListener {
    final IndicatorService service;

    IndicatorStateListener(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void onStatus(BillingResult state) {
        // When setup succeeded, a query starts whose callback clears activationCheck when done. Otherwise
        // handleNotFull runs at once and any pending check is cancelled and dropped.
        if (state.isSuccess()) {
            service.activationCheck.queryInventory(new ServiceStateCallback(this));
        } else {
            service.handleNotFull();
            if (service.activationCheck != null) {
                service.activationCheck.dispose();
            }
            service.activationCheck = null;
        }
    }
}

package app.vector.indicators;

import app.vector.indicators.state.RequestState;
import app.vector.indicators.state.StatusCallback;

class IndicatorStateListener implements StatusCallback {
    final IndicatorService service;

    IndicatorStateListener(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void onStatus(RequestState state) {
        // When required, a check starts whose callback clears activationCheck when done. Otherwise
        // handleNotFull runs at once and any pending check is cancelled and dropped.
        if (state.isRequired()) {
            service.activationCheck.check(new ServiceStateCallback(this));
        } else {
            service.handleNotFull();
            if (service.activationCheck != null) {
                service.activationCheck.cancel();
            }
            service.activationCheck = null;
        }
    }
}

package app.vector.indicators;

import app.vector.indicators.state.RequestResult;
import app.vector.indicators.state.RequestState;
import app.vector.indicators.state.ResultCallback;

class ServiceStateCallback implements ResultCallback {
    final IndicatorStateListener listener;

    ServiceStateCallback(IndicatorStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(RequestState state, RequestResult result) {
        // Usage is recorded first, whatever the outcome.
        listener.service.usageTracked = result.getUsage();
        // handleNotFull runs on a fatal state, or on a required one whose result is not valid.
        if (state.isFatal()
                || (state.isRequired() && !result.isValid())) {
            listener.service.handleNotFull();
        }

        // The check is finished either way. It is cancelled and cleared, so a later status can
        // start a new one.
        if (listener.service.activationCheck != null) {
            listener.service.activationCheck.cancel();
        }
        listener.service.activationCheck = null;
    }
}

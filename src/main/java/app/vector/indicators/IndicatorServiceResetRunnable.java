package app.vector.indicators;

/**
 * Pushes fixed values into each indicator that exists and clears declinationUnknown. A null
 * indicator is skipped.
 */
class IndicatorServiceResetRunnable implements Runnable {
    final IndicatorService service;

    IndicatorServiceResetRunnable(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.declinationUnknown = false;
        if (service.clockIndicator != null) {
            service.clockIndicator.updateSpeed(-1, 1000);
        }
        if (service.solarIndicator != null) {
            service.solarIndicator.setSpeedLimit(1000);
        }
        if (service.batteryIndicator != null) {
            service.batteryIndicator.setAltitude(-6000);
        }
        if (service.coordinatesIndicator != null) {
            service.coordinatesIndicator.setCoordinates(1000, 1000);
        }
    }
}

/*
 * Returns the service to a no-fix state when run. Each indicator receives fixed numbers in place
 * of fix data, so the indicator classes decide how those numbers are displayed.
 */
package app.vector.indicators;

/**
 * Pushes fixed values into each indicator that exists and clears hasRecentFix. A null
 * indicator is skipped.
 */
class IndicatorServiceResetRunnable implements Runnable {
    final IndicatorService service;

    IndicatorServiceResetRunnable(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // This is cleared before the indicator checks, so it ends false even when every indicator
        // is null.
        service.hasRecentFix = false;
        if (service.speedIndicator != null) {
            service.speedIndicator.updateSpeed(-1, 1000);
        }
        if (service.speedLimitIndicator != null) {
            service.speedLimitIndicator.setSpeedLimit(1000);
        }
        if (service.altitudeIndicator != null) {
            service.altitudeIndicator.setAltitude(-6000);
        }
        if (service.coordinatesIndicator != null) {
            service.coordinatesIndicator.setCoordinates(1000, 1000);
        }
    }
}

/*
 * Runnable whose only work is to call the service's scheduleDayNightMode when it runs.
 */
package app.vector.indicators;

class IndicatorServiceTickRunnable implements Runnable {
    final IndicatorService service;

    IndicatorServiceTickRunnable(IndicatorService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.scheduleDayNightMode();
    }
}

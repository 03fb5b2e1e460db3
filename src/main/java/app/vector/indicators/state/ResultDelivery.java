/*
 * Runs on the handler's thread and hands the captured status and result to the task's callback.
 */
package app.vector.indicators.state;

class ResultDelivery implements Runnable {
    final RefreshTask task;
    final RequestState status;
    final RequestResult result;

    ResultDelivery(RefreshTask task, RequestState status, RequestResult result) {
        this.task = task;
        this.status = status;
        this.result = result;
    }

    @Override
    public void run() {
        task.callback.onResult(status, result);
    }
}

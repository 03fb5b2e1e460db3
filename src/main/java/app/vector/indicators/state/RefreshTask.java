/*
 * Runs an inventory refresh through the owner's runRequest on whatever thread executes it, turning
 * a thrown StatusException into the reported status. It then marks the owner's async operation
 * finished and posts the status and result through the handler to the callback.
 */
package app.vector.indicators.state;

import android.os.Handler;

import java.util.List;

class RefreshTask implements Runnable {
    final ActivationCheck owner;
    final boolean forceRefresh;
    final List items;
    final ResultCallback callback;
    final Handler handler;

    RefreshTask(ActivationCheck owner, boolean forceRefresh, List items, ResultCallback callback, Handler handler) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
        this.items = items;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Defaults to code 0 with a success message; this is replaced only if runRequest throws,
        // and in that case result stays null.
        RequestState status = new RequestState(0, "Inventory refresh successful.");
        RequestResult result = null;
        try {
            result = owner.runRequest(forceRefresh, items);
        } catch (StatusException e) {
            status = e.getStatus();
        }

        // Runs on both the success and the failure path, before any delivery is posted.
        owner.finishAsyncOperation();
        // Delivery is skipped when the owner was disposed meanwhile or no callback was supplied.
        if (!owner.disposed && callback != null) {
            handler.post(new ResultDelivery(this, status, result));
        }
    }
}

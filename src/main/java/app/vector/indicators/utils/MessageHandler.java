/*
 * Routes messages with what 0 to ListenerDispatcher.onTimeout, passing its dispatcher and the
 * ListenerRef carried in obj.
 */
package app.vector.indicators.utils;

import android.os.Handler;
import android.os.Message;

class MessageHandler implements Handler.Callback {
    MessageHandler(ListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ListenerDispatcher.onTimeout(this.dispatcher, (ListenerRef) msg.obj);
                return true;
        }
        // Returning false for other codes lets the Handler run its own handleMessage.
        return false;
    }

    final ListenerDispatcher dispatcher;
}

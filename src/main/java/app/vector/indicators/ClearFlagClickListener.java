/*
 * Dialog button handler that commits false under key "g" through the editor of the service held by
 * the given location listener.
 */
package app.vector.indicators;

import android.content.DialogInterface;

class ClearFlagClickListener implements DialogInterface.OnClickListener {

    final ServiceLocationListener listener;

    ClearFlagClickListener(ServiceLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.service.prefsEditor.putBoolean("g", false).commit();
    }
}

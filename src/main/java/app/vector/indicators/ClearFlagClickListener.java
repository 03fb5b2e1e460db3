package app.vector.indicators;

import android.content.DialogInterface;

class ClearFlagClickListener implements DialogInterface.OnClickListener {

    final ServiceLocationListener service;

    ClearFlagClickListener(ServiceLocationListener serv) {
        this.service = serv;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clears "g" through the service's shared editor. commit writes synchronously.
        service.service.prefsEditor.putBoolean("g", false).commit();
    }
}

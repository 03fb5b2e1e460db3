package app.vector.indicators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

//starts activation service, except on package replaced broadcasts from API 12 on
public class BootReceiver extends  BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, such as boot completion, starts the service, which stops itself when
        // "a" is false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 || !intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))
            context.startService(new Intent(context, ActivationService.class));
    }
}

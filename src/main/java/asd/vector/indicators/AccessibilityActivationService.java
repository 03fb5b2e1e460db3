/*
 * Accessibility service that records in a static flag whether it is connected, and forwards the
 * package name of each accessibility event to the ActivationService singleton when that singleton
 * exists. Connecting or receiving any event sets the flag. Destroying the service clears the flag
 * and sends a fixed marker string in place of a package name, so the receiver learns that package
 * reports have stopped.
 */
package asd.vector.indicators;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import app.vector.indicators.ActivationService;

public class AccessibilityActivationService extends AccessibilityService {

    /**
     * Static so isActive() can be read without a service reference; it only reflects the last
     * connect, event or destroy in this process.
     */
    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.d("AccActivationService","service connected");
        active = true;
    }


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        active = true;

        // report the foreground package, ignoring this app and the system UI
        if(ActivationService.getInstance() != null && event != null && event.getPackageName() != null &&
                !event.getPackageName().toString().equals("asd.vector.indicators") &&
                !event.getPackageName().toString().equals("com.android.systemui"))
            ActivationService.getInstance().onPackageChanged(event.getPackageName().toString());
    }



    @Override
    public void onInterrupt() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the marker is sent, so code that runs in response to the marker already
        // sees isActive() as false.
        active = false;
        if(ActivationService.getInstance() != null)
            ActivationService.getInstance().onPackageChanged("no-accessibility-service");
    }
}

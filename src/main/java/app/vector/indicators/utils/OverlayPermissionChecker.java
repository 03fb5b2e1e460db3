/*
 * Tests overlay permission by actually adding and removing a throwaway View of type
 * TYPE_SYSTEM_ERROR through WindowManager, treating any exception as refusal.
 */
package app.vector.indicators.utils;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class OverlayPermissionChecker {
    public static boolean canDrawOverlays(Context context) {
        boolean canDraw = false;

        try {
            final View tmpView = new View(context);
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            /* adding the view fails with an exception if the window may not be shown */
            windowManager.addView(tmpView, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR));
            // The view is removed at once so the probe leaves nothing on screen; canDraw becomes
            // true only after both calls return.
            windowManager.removeView(tmpView);

            canDraw = true;
        } catch (final Exception e) {
        }

        return canDraw;
    }
}

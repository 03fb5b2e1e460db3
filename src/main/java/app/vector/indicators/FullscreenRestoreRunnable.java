/*
 * Puts the HUD view back into full screen. SystemUiVisibilityListener posts this runnable two
 * seconds after the system bars become visible. On API 16 and up it hides the status and
 * navigation bars and keeps a stable full-screen layout. On API 14 and 15 it hides only the
 * navigation bar, and earlier versions do nothing.
 */
package app.vector.indicators;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class FullscreenRestoreRunnable implements Runnable {
    final SystemUiVisibilityListener listener;

    FullscreenRestoreRunnable(SystemUiVisibilityListener listener) {
        this.listener = listener;
    }

    // Hides the system bars again
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            listener.view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listener.view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}

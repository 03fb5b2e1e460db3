/*
 * Watches system UI visibility for the HUD view and brings back full screen after the user reveals
 * the bars. When the bars become visible, it schedules FullscreenRestoreRunnable for two seconds
 * later. Before API 16 it also clears the window's full-screen flag while the bars show and sets
 * the flag again once they hide.
 */
package app.vector.indicators;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final HudActivity hudActivity;
    final View view;

    SystemUiVisibilityListener(HudActivity activity, View view) {
        hudActivity = activity;
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so only a state with no hide flags takes this branch, and
        // any set flag goes to the else branch.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            // A new Handler binds to the calling thread's looper, and each visible event schedules
            // its own restore.
            Handler handler = new Handler();
            handler.postDelayed(new FullscreenRestoreRunnable(this), 2000);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                hudActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                hudActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}

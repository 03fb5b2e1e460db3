/*
 * Opens the system screen where the user grants permission to draw over other apps.
 * FLAG_ACTIVITY_NEW_TASK starts that screen in its own task.
 */
package app.vector.indicators;

import android.content.Intent;
import android.view.View;

class OverlayPermissionListener implements View.OnClickListener {
    final PermissionFragment fragment;

    OverlayPermissionListener(PermissionFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }
}

// Stand-in for the support library class AlertDialog (ProGuard name android.support.v7.a.s), handing on to android.app.AlertDialog.
package android.support.v7.a;

import android.app.AlertDialog;
import android.view.Window;

public class s {
    private final AlertDialog dialog;

    protected s(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }
}

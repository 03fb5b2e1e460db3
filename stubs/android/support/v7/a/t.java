// Stand-in for the support library class AlertDialog.Builder under its ProGuard name android.support.v7.a.t, which the signature check's warning dialog still calls, handing on to android.support.v7.app.AlertDialog.Builder.
package android.support.v7.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class t extends AlertDialog.Builder {

    public t(Context context) {
        super(context);
    }

    /** setTitle */
    public t a(int titleId) {
        setTitle(titleId);
        return this;
    }

    /** setMessage */
    public t b(int messageId) {
        setMessage(messageId);
        return this;
    }

    /** setPositiveButton */
    public t a(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
        return this;
    }

    /** setNegativeButton */
    public t b(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
        return this;
    }

    /** setNeutralButton */
    public t c(int textId, DialogInterface.OnClickListener listener) {
        setNeutralButton(textId, listener);
        return this;
    }

    /** setOnDismissListener */
    public t a(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    /** create */
    public AlertDialog b() {
        return create();
    }
}

// Stand-in for the support library class AlertDialog.Builder (ProGuard name android.support.v7.a.t), handing on to android.app.AlertDialog.Builder.
package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;

public class t {
    protected final AlertDialog.Builder builder;

    public t(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public t(Context context, int themeResId) {
        builder = new AlertDialog.Builder(context, themeResId);
    }

    /** setTitle */
    public t a(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    /** setTitle */
    public t a(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** setMessage */
    public t b(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    /** setMessage */
    public t b(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** setView */
    public t b(View view) {
        builder.setView(view);
        return this;
    }

    /** setPositiveButton */
    public t a(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    /** setPositiveButton */
    public t a(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** setNegativeButton */
    public t b(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    /** setNegativeButton */
    public t b(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** setNeutralButton */
    public t c(int textId, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(textId, listener);
        return this;
    }

    /** setNeutralButton */
    public t c(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(text, listener);
        return this;
    }

    /** setOnDismissListener */
    public t a(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    /** setOnCancelListener */
    public t a(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    /** setSingleChoiceItems */
    public t a(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        builder.setSingleChoiceItems(itemsId, checkedItem, listener);
        return this;
    }

    /** setAdapter */
    public t a(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        builder.setAdapter(adapter, listener);
        return this;
    }

    /** create */
    public s b() {
        return new s(builder.create());
    }

    /** show: creates the dialog and shows it */
    public s c() {
        s dialog = b();
        dialog.show();
        return dialog;
    }
}

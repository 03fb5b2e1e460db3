// Stand-in for the support library class android.support.v7.app.AlertDialog (+ Builder): the same types as android.support.v7.a.s and t, handing on to android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.a.s;
import android.support.v7.a.t;
import android.view.View;

public class AlertDialog extends s {

    AlertDialog(android.app.AlertDialog dialog) {
        super(dialog);
    }

    public static class Builder extends t {
        public Builder(Context context) {
            super(context);
        }

        public Builder setTitle(int titleId) {
            a(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            a(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            b(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            b(message);
            return this;
        }

        public Builder setView(View view) {
            b(view);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            a(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            b(textId, listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            a(listener);
            return this;
        }

        @Override
        public AlertDialog b() {
            return new AlertDialog(builder.create());
        }

        public AlertDialog create() {
            return b();
        }
    }
}

// Stand-in for the support library class NotificationCompat.Builder (ProGuard name android.support.v4.b.bk), handing on to android.app.Notification.Builder.
package android.support.v4.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class bk {
    private final Notification.Builder builder;

    public bk(Context context) {
        builder = new Notification.Builder(context);
    }

    /** setWhen */
    public bk a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** setShowWhen */
    public bk a(boolean show) {
        builder.setShowWhen(show);
        return this;
    }

    /** setSmallIcon */
    public bk a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** setContentTitle */
    public bk a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setContentText */
    public bk b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setContent */
    public bk a(RemoteViews views) {
        builder.setContent(views);
        return this;
    }

    /** setContentIntent */
    public bk a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** setOngoing */
    public bk b(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /** setPriority */
    public bk b(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /** setColor */
    public bk c(int argb) {
        builder.setColor(argb);
        return this;
    }

    /** build */
    public Notification a() {
        return builder.build();
    }
}

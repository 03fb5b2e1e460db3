/*
 * Notification listener that mirrors into the "nav_on" preference whether a maximum-priority
 * notification from the Google Maps package is showing. A matching posted notification sets the
 * flag to true, and removal of a matching notification sets it to false. Destroying the listener
 * also clears the flag, so a true value does not outlive the listener.
 */
package asd.vector.indicators;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

@TargetApi(18)
public class NavNotificationListenerService extends NotificationListenerService {

    private SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded here because both notification callbacks and onDestroy write through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs.edit().putBoolean("nav_on", false).apply();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification info) {
        // Only maximum-priority notifications from the Maps package change the flag; other
        // notifications from that package, and from all other apps, are ignored. apply() writes
        // the change in the background.
        if(info.getPackageName().equals("com.google.android.apps.maps") && info.getNotification().priority == Notification.PRIORITY_MAX)
            prefs.edit().putBoolean("nav_on", true).apply();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification info) {
        if(info.getPackageName().equals("com.google.android.apps.maps") && info.getNotification().priority == Notification.PRIORITY_MAX)
            prefs.edit().putBoolean("nav_on", false).apply();
    }


}

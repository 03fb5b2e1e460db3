package app.vector.indicators;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

/**
 * Foreground service showing a notification that opens MainActivity when tapped
 */
public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Tapping the notification sends this service the STOP action. onStartCommand then opens
		// MainActivity and stops the service.
		Intent notificationIntent = new Intent(this, NotificationService.class);
		// This action string must match the one compared in onStartCommand exactly.
		notificationIntent.setAction("asd.vector.indicators.NotificationService.STOP");

		PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

		// Title, text, accent color, small icon, timestamp 0, priority 2, tap action
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this).setContentTitle(getString(R.string.important_message))
				.setContentText(getString(R.string.tap_to_open))
				.setColor(ContextCompat.getColor(this, R.color.primary))
				.setSmallIcon(R.drawable.ic_notification)
				.setWhen(0L)
				.setPriority(Notification.PRIORITY_MAX)
				.setContentIntent(pendingIntent);

		// Build the notification
		Notification notification = builder.build();

		// Start foreground service
		startForeground(2, notification);
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getAction() != null && intent.getAction().equals("asd.vector.indicators.NotificationService.STOP")){
				Intent startActivityIntent = new Intent(this, MainActivity.class);
				startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startActivityIntent);
				stopSelf();
			}
		}
		
		// START_STICKY lets the system restart the service after it is killed, possibly with a
		// null intent, which the check above handles.
		return START_STICKY;
	}
}

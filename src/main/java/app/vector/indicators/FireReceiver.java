/*
 * Handles the plug-in fire-setting broadcast by reading an int subject and action from its bundle
 * extra and turning them into service starts, stops or stored flags. Subject 0 drives
 * ActivationService and records its state in preference "a". Subjects 1 and 2 drive
 * IndicatorService and act only when preference "p" equals 1. A missing key reads as -1, which
 * matches no case, so nothing happens.
 */
package app.vector.indicators;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class FireReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("FireReceiver", "FIRED");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor preferencesEditor = preferences.edit();
		if (intent.getAction().equals("com.twofortyfouram.locale.intent.action.FIRE_SETTING")) {
			Bundle data = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
			if (data == null) {
				Log.e("FireReceiver", "Bundle is null");
			} else {
				int subject = data.getInt("subject", -1);
				int action = data.getInt("action", -1);

				// Action 0 sets "a", 1 clears it and 2 flips it. commit() writes synchronously, so
				// the flag is saved before the service call is made.
				if (subject == 0) {
					Intent serviceIntent = new Intent(context, ActivationService.class);
					switch (action) {
						case 0:
							preferencesEditor.putBoolean("a", true).commit();
							context.startService(serviceIntent);
							break;
						case 1:
							preferencesEditor.putBoolean("a", false).commit();
							context.stopService(serviceIntent);
							break;
						case 2:
							if (preferences.getBoolean("a", false)) {
								preferencesEditor.putBoolean("a", false).commit();
								context.stopService(serviceIntent);
							} else {
								preferencesEditor.putBoolean("a", true).commit();
								context.startService(serviceIntent);
							}
							break;
					}
				}

				// "p" defaults to 0, so this block does nothing until it is set to 1. Start, stop
				// and toggle (actions 0 to 2) are skipped while "a" is true.
				if (subject == 1 && (preferences.getInt("p", 0) == 1)) {
					Intent serviceIntent = new Intent(context, IndicatorService.class);
					switch (action) {
						case 0:
							if (!preferences.getBoolean("a", false)) {
								context.startService(serviceIntent);
							}
							break;
						case 1:
							if (!preferences.getBoolean("a", false)) {
								context.stopService(serviceIntent);
							}
							break;
						// A null getInstance() starts the service and a non-null one stops it.
						case 2:
							if (!preferences.getBoolean("a", false)) {
								if (IndicatorService.getInstance() == null) {
									context.startService(serviceIntent);
								} else {
									context.stopService(serviceIntent);
								}
							}
							break;
						// Actions 3 to 5 reach only an existing instance, sending HIDE_SERVICE
						// with "h" false, "h" true or "toggle" true. With no instance they do
						// nothing.
						case 3:
							if (IndicatorService.getInstance() != null) {
								serviceIntent.putExtra("h", false);
								serviceIntent.setAction("asd.vector.indicators.HIDE_SERVICE");
								context.startService(serviceIntent);
							}
							break;
						case 4:
							if (IndicatorService.getInstance() != null) {
								serviceIntent.putExtra("h", true);
								serviceIntent.setAction("asd.vector.indicators.HIDE_SERVICE");
								context.startService(serviceIntent);
							}
							break;
						case 5:
							if (IndicatorService.getInstance() != null) {
								serviceIntent.putExtra("toggle", true);
								serviceIntent.setAction("asd.vector.indicators.HIDE_SERVICE");
								context.startService(serviceIntent);
							}
							break;
					}
				}

				if (subject == 2 && (preferences.getInt("p", 0) == 1)) {
					Intent serviceIntent = new Intent(context, IndicatorService.class);
					switch (action) {
						// With a running instance the mode change is sent as an intent action.
						// Otherwise "b" is written directly: false for action 0, true for action
						// 1, and inverted for action 2. An unset "b" reads as false, so the first
						// toggle stores true.
						case 0:
							if (IndicatorService.getInstance() != null) {
								serviceIntent.setAction("asd.vector.indicators.DAY_MODE");
								context.startService(serviceIntent);
							} else {
								preferencesEditor.putBoolean("b", false).commit();
							}
							break;
						case 1:
							if (IndicatorService.getInstance() != null) {
								serviceIntent.setAction("asd.vector.indicators.NIGHT_MODE");
								context.startService(serviceIntent);
							} else {
								preferencesEditor.putBoolean("b", true).commit();
							}
							break;
						case 2:
							if (IndicatorService.getInstance() != null) {
								serviceIntent.setAction("asd.vector.indicators.CHANGE_MODE");
								context.startService(serviceIntent);
							} else {
								preferencesEditor.putBoolean("b", !preferences.getBoolean("b", false)).commit();
							}
							break;
					}
				}
			}
		}
	}
}

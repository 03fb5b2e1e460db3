package app.vector.indicators;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.vector.indicators.utils.ElevationProvider;
import app.vector.indicators.utils.MirroredTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * HUD activity class
 *
 */
@SuppressWarnings("deprecation")
public class HudActivity extends AppCompatActivity implements SensorEventListener {

	/** Fields used to hold the values of the sensors */
	private SensorManager sensorManager;
	private float[] magneticValues;
	private float[] gravityValues;
	private float[] orientationValues;
	private float[] rotationMatrix;
	private float[] inclinationMatrix;

	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;

	boolean metricAltitude;

	/** The TextView used to show speed, altitude, compass directions and speed limit */
	MirroredTextView speedValueView, speedUnitView, altitudeValueView;
	private MirroredTextView altitudeUnitView, directionView;
	MirroredTextView speedLimitView, timeView;

	/** The FrameLayout used to display speed limit*/
	FrameLayout speedLimitFrame;

	/** The LocationManager object */
	private LocationManager locationManager;

	/** The speed measurement unit conversion factor */
	private double speedFactor;

	/** The altitude measurement unit conversion factor */
	private double altitudeFactor;

	double speedLimit = 1000.0;
	Handler handler = new Handler();
	ElevationProvider elevationProvider;

	/** Flipped display preference */
	private boolean flipped;

	/** Mirror display */
	private boolean mirrorEnabled;

	boolean active;

	double lastSpeed;
	double lastLatitude = 0.0, lastLongitude = 0.0;
	long lastUpdateTime = 0;

	private boolean hasMagneticData = false, hasGravityData = false;

	final SimpleDateFormat timeFormat = (SimpleDateFormat)
			SimpleDateFormat.getTimeInstance(DateFormat.SHORT);

	private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

	/**
	 * Compute the compass direction based on azimuth and pitch
	 */
	private String getCompassDirection(float azimuth, float pitch) {
		// The azimuth is in radians from -π to π. Adding 180 degrees moves it to 0..360 so the
		// rotation offsets below can be folded with %. With mirroring and flipping both on, 360 is
		// added instead. After the later -180 this turns the heading by half a circle. Example:
		// azimuth 0 gives 180 → N normally, but 360 → S when mirrored and flipped.
		float deg = (float) Math.toDegrees(azimuth) + ((mirrorEnabled && flipped) ? 360f : 180f);

		// The display rotation changes which device axis points ahead, so each rotation adds its
		// own quarter-turn offset.
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case android.view.Surface.ROTATION_0: //0
		default:
			// A pitch argument beyond ±π/2 means the device is tipped over, so the heading is
			// turned by half a circle.
			if (pitch > Math.PI/2 || pitch < -Math.PI/2) {
				deg = deg + 180;
			}
			deg %= 360;
			break;
		case android.view.Surface.ROTATION_90: //90
			deg = (deg + 90) % 360;
			break;
		case android.view.Surface.ROTATION_180: //180
			deg = deg + 180;
			if (pitch > Math.PI/2 || pitch < -Math.PI/2) {
				deg = deg + 180;
			}
			// deg can reach 720 here (360 + 180 + 180), and % 360 folds it back into 0..360.
			deg %= 360;
			break;
		case android.view.Surface.ROTATION_270: //270
			deg = (deg + 270) % 360;
			break;
		}

		// This re-centres the value to -180..180 so north sits around 0 and the sector tests below
		// can use signed bounds. Example: 200 becomes 20 → N.
		deg -= 180;
		String compassDirection;

		// Each sector spans 45 degrees around a compass point. Anything not matched by these tests
		// falls through to S, which covers both ends near ±180.
		if (deg >= -22.5 && deg <= 22.5)
			compassDirection = getString(R.string.N);
		else if ((deg > 22.5) && (deg < 67.5))
			compassDirection = getString(R.string.NE);
		else if ((deg >= 67.5) && (deg <= 112.5))
			compassDirection = getString(R.string.E);
		else if ((deg > 112.5) && (deg < 157.5))
			compassDirection = getString(R.string.SE);
		else if ((deg > -67.5) && (deg < -22.5))
			compassDirection = getString(R.string.NW);
		else if ((deg >= -112.5) && (deg <= 67.5))
			compassDirection = getString(R.string.W);
		else if ((deg > -157.5) && (deg < -112.5))
			compassDirection = getString(R.string.SW);
		else
			compassDirection = getString(R.string.S);

		return compassDirection;
	}

	/**
	 * Update speed and speedometer
	 * 
	 * @param speed
	 *            new speed (m/s)
	 */
	void updateSpeed(double speed) {
		// Make the speed red if the speed limit is exceeded
		if (speed > speedLimit) {
			// The limit test uses raw m/s, so speedLimit must be kept in m/s as well.
			speedValueView.setTextColor(Color.RED);
			speedUnitView.setTextColor(Color.RED);
		}
		else {
			speedValueView.setTextColor(Color.WHITE);
			speedUnitView.setTextColor(Color.WHITE);
		}

		// m/s
		if (speedFactor == 1) {
			// %.0f rounds to a whole number, e.g. 13.6 m/s shows "14".
			speedValueView.setText(String.format("%.0f", speed));
		}
		// km/h
		else if (speedFactor == 3.6f) {
			speedValueView.setText(String.format("%.0f", speed * speedFactor));
		}
		// mph
		else if (speedFactor == 2.236936092376709) {
			speedValueView.setText(String.format("%.0f", speed * speedFactor));
		}
		// knots
		else {
			// Any factor not matched above is labelled knots in onStart, whatever its value.
			speedValueView.setText(String.format("%.0f", speed * speedFactor));
		}
	}

	/**
	 * Update altitude
	 * 
	 * @param altitude
	 *            new position altitude (meters)
	 */
	void updateAltitude(double altitude) {
		// Meters
		if (altitudeFactor == 1) {
			// The input is in metres. Any factor other than 1 is labelled ft in onStart.
			altitudeValueView.setText(String.format("%.0f", altitude));
		// Feet
		} else {
			altitudeValueView.setText(String.format("%.0f", altitude * altitudeFactor));
		}
	}

	/**
	 * Update speed limit onscreen
	 */
	final void updateSpeedLimit(double speedLimit) {
		// A limit above 999 hides the badge. The field starts at 1000.0, so nothing is drawn until
		// a limit is set.
		if (speedLimit > 999.0) {
			speedLimitView.setText("");
			speedLimitFrame.setBackgroundColor(Color.TRANSPARENT);
		}
		else {
			// The limit is in m/s like the speed and uses the same factor, e.g. 25 m/s at 3.6
			// shows "90".
			speedLimitFrame.setBackgroundResource(R.drawable.circle_limit_hud);
			// m/s
			if (speedFactor == 1) {
				speedLimitView.setText(String.format("%.0f", speedLimit));
			}
			// km/h
			else if (speedFactor == 3.6f) {
				speedLimitView.setText(String.format("%.0f", speedLimit * speedFactor));
			}
			// mph
			else if (speedFactor == 2.236936092376709) {
				speedLimitView.setText(String.format("%.0f", speedLimit * speedFactor));
			}
			// knots
			else {
				speedLimitView.setText(String.format("%.0f", speedLimit * speedFactor));
			}
		}
	}

	/**
	 * Applies the screen-on, flip, orientation and brightness preferences to this window. It only
	 * sets state, so calling it again just reapplies them.
	 */
	final void applyPreferences() {
		
		// Keep screen on (if selected)
		if (preferences.getBoolean("cp", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Flip display
		flipped = preferences.getBoolean("cv", true);

		// Orientation
		switch (preferences.getInt("cq", R.id.radioButtonHorizontal)) {
		case R.id.radioButtonHorizontal:
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.radioButtonReverseHorizontal:
			// The reverse-landscape constant needs API 9. Older devices get plain landscape.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			break;
		case R.id.radioButtonVertical:
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.radioButtonautoOrientation:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		// An unknown stored id leaves the requested orientation as it was.
		default:
			break;
		}

		// Brightness
		android.view.WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Use system brightness
		if (preferences.getBoolean("cs", false)) {
			// -1 makes the window follow the system brightness. "cr" holds a custom level from 0
			// to 1 and defaults to full.
			layout.screenBrightness = -1f;
		// Use custom brightness
		} else {
			layout.screenBrightness = preferences.getFloat("cr", 1f);
		}
		// Changes to the attributes take effect only once they are passed back to the window.
		getWindow().setAttributes(layout);
	}

	// Location listener
	private LocationListener locationListener = new HudLocationListener(this);

	Runnable resetRunnable = new HudResetRunnable(this);

	/*
	 * Battery charge level
	 */
	private BroadcastReceiver batteryReceiver = new HudBatteryReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();

		// "co" is read only here because it picks the layout. A change needs the activity to be
		// recreated.
		mirrorEnabled = preferences.getBoolean("co", true);

		// metricAltitude is true only when "p" is exactly 1.
		if (preferences.getInt("p", 0) != 1)
			metricAltitude = false;
		else
			metricAltitude = true;

		// Set content view based on user's preference
		if (mirrorEnabled) {
			setContentView(R.layout.activity_hud_mirror);
		} else {
			setContentView(R.layout.activity_hud_no_mirror);
		}

		// Below API 16 the window flag hides the status bar. Newer versions use the system UI
		// flags set in onWindowFocusChanged.
		if (android.os.Build.VERSION.SDK_INT < 16) {
			// If the Android version is lower than Jellybean, use this call to
			// hide
			// the status bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		speedValueView = (MirroredTextView) findViewById(R.id.speedValueHUD);
		speedUnitView = (MirroredTextView) findViewById(R.id.speedUmHUD);
		altitudeValueView = (MirroredTextView) findViewById(R.id.altitudeValueHUD);
		altitudeUnitView = (MirroredTextView) findViewById(R.id.altitudeUmHUD);
		directionView = (MirroredTextView) findViewById(R.id.directionValueHUD);
		speedLimitView = (MirroredTextView) findViewById(R.id.speedLimitValueHUD);
		timeView = (MirroredTextView) findViewById(R.id.textTime);
		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hudContainer);
		
		speedLimitFrame = (FrameLayout) findViewById(R.id.frameSpeedLimit);

		// Only versions below API 11 get a click listener on the container. The long-press
		// listener is set on every version.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			relativeLayout.setOnClickListener(new HudFullscreenClickListener(this));
		}

		relativeLayout.setOnLongClickListener(new HudLongClickListener(this, this));

		elevationProvider = new ElevationProvider(this);

		// Apply preferences onCreate
		applyPreferences();

		// Check if help dialog should be shown
		if (preferences.getBoolean("cw", true)) {
			// Shown on every create while "cw" stays true (the default).
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.hud_help_preference)
			.setPositiveButton(R.string.ok, null)
			.setNegativeButton(R.string.never_show_again, new HudResetClickListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;

		// Any sensor other than gravity or accelerometer is treated as magnetic. This holds only
		// because onStart registers just those sensors.
		if (sensor.getType() != Sensor.TYPE_GRAVITY && sensor.getType() != Sensor.TYPE_ACCELEROMETER){
			System.arraycopy(event.values, 0, magneticValues, 0, 3);
			hasMagneticData = true;
		}
		else {
			System.arraycopy(event.values, 0, gravityValues, 0, 3);
			hasGravityData = true;
		}

		// A rotation matrix needs at least one reading of each kind. Until both have arrived, the
		// direction is not updated.
		if (hasGravityData && hasMagneticData) {
			boolean rotationOK = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravityValues, magneticValues);

			// getRotationMatrix returns false when the readings give no orientation, e.g. in free
			// fall. The last direction then stays on screen.
			if (rotationOK) {
				orientationValues = SensorManager.getOrientation(rotationMatrix, orientationValues);

				directionView.setText(getCompassDirection(orientationValues[0], orientationValues[2]));
			}
		}

	}

	// Registers for location, sensor and broadcast updates
	@Override
	protected void onStart() {
		super.onStart();

		// Check if the location permission has been granted, else finish this activity
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			// Without fine location the activity finishes before anything is registered. onStop
			// hits the same check.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				finish();
				return;
			}
		}

		// Get the speed and altitude unit factors
		speedFactor = (double) preferences.getFloat("u", 3.6f);
		// Units are reread on every start, so settings changes apply on return.
		altitudeFactor = (double) preferences.getFloat("ah", 1f);

		// speedFactor is a widened float, so it equals 3.6f, not the double 3.6. updateSpeed and
		// updateSpeedLimit use the same comparisons, so all three must change together.
		if (speedFactor == 1) {
			speedUnitView.setText(R.string.mps);
		} else if (speedFactor == 3.6f) {
			speedUnitView.setText(R.string.kmh);
		} else if (speedFactor == 2.236936092376709) {
			speedUnitView.setText(R.string.mph);
		} else {
			speedUnitView.setText(R.string.kn);
		}
		
		if (altitudeFactor == 1) {
			altitudeUnitView.setText(R.string.m);
		} else {
			altitudeUnitView.setText(R.string.ft);
		}

		// Start requesting location updates
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
				0,
				0, 
				locationListener);

		// Register for sensor updates
		Sensor gravity = null;
		// The gravity sensor needs API 9. Without it, the accelerometer is used.
		if (android.os.Build.VERSION.SDK_INT > 8)
			gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (gravity == null)
			gravity = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		Sensor magnetic = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// The buffers are allocated before the listeners register, so onSensorChanged never sees
		// null arrays.
		magneticValues = new float[3];
		gravityValues = new float[3];
		orientationValues = new float[3];
		rotationMatrix = new float[9];
		inclinationMatrix = new float[9];

		// Listeners are registered with a SENSOR_DELAY_UI delay.
		sensorManager.registerListener(this, 
				gravity, 
				SensorManager.SENSOR_DELAY_UI);

		sensorManager.registerListener(this, 
				magnetic, 
				SensorManager.SENSOR_DELAY_UI);
		
		// The time is set at once because ACTION_TIME_TICK fires only at the next minute boundary.
		timeView.setText(timeFormat.format(new Date()));
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		// On battery change event
		Intent batteryStatus = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the latest status straight
		// away. A null result gives level 0.
		int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) : 0;
		Log.d("HudActivity", "Battery level: " + level);
	}

	@Override
	protected void onStop() {
		super.onStop();

		sensorManager.unregisterListener(this);
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered. That happens when onStart returned early for a missing permission.
		try {
			if (timeTickReceiver != null) {
				unregisterReceiver(timeTickReceiver);
			}
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// Without the permission, updates were never requested, so removeUpdates is skipped.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			// Remember to check permission
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				finish();
				return;
			}
		}

		locationManager.removeUpdates(locationListener);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The flags are reapplied on every focus gain because the system can clear the fullscreen
		// flags, e.g. after user interaction.
		View decorView = getWindow().getDecorView();
		// Immersive full screen flags for Android 4.4+
		if (hasFocus && android.os.Build.VERSION.SDK_INT >= 19) {
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					);

		// Full screen flag for Android 4.1
		} else if (hasFocus && android.os.Build.VERSION.SDK_INT >= 16) {
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		// Android 4.0 - Hide only the navigation bar
		} else if (hasFocus && android.os.Build.VERSION.SDK_INT >= 14) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		
		// Register listener for non-immersive full screen mode before KitKat
		if (hasFocus && android.os.Build.VERSION.SDK_INT < 19 && android.os.Build.VERSION.SDK_INT >= 14) {
			decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, decorView));	
		}
	}
}

/*
 * Shows a live GPS and compass screen with position, speed, altitude, accuracy, speed limit,
 * address text, 25 satellite bars and a compass point. Location and satellite updates arrive
 * through listener objects given a reference to this activity. The package-private setters here
 * format values with unit factors read in onStart. The compass point comes from onSensorChanged,
 * which combines the latest gravity-or-accelerometer and magnetic readings into a rotation matrix.
 * onStart registers the GPS and sensor listeners and allocates the sensor buffers; onStop removes
 * the listeners. Preferences "ce" and "cf" keep the screen on and lock rotation, and the options
 * menu toggles them.
 */
package app.vector.indicators;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.InvalidParameterException;

import app.vector.indicators.utils.ElevationProvider;
import app.vector.indicators.utils.GeoMath;

@SuppressWarnings("deprecation")
public class GpsStatusActivity extends android.support.v7.app.AppCompatActivity implements SensorEventListener {
	Handler handler = new Handler();
	double lastLatitude = 0;
	double lastLongitude = 0;
	long lastLookupTime = 0;
	LocationManager locationManager;
	ElevationProvider elevationProvider;
	boolean fetchInProgress;
	TextView latitudeView;
	TextView longitudeView;
	TextView altitudeView;
	TextView speedView;
	TextView gpsAccuracyView;
	TextView speedLimitView;
	TextView roadInfoText;
	private TextView directionView;
	private TextView compassAccuracyView;
	private ImageView gpsStatusImage;
	private float[] accelerometerReading;
	private float[] magneticReading;
	private float[] orientationAngles;
	private float[] rotationMatrix;
	private float[] inclinationMatrix;
	private boolean accelerometerReady = false;
	private boolean magneticReady = false;
	private int magneticAccuracy;
	private int accelerometerAccuracy;
	private SensorManager sensorManager;
	private boolean useDmsFormat;
	private double speedFactor;
	private double altitudeFactor;
	/**
	 * Layout ids of the 25 satellite bars. onCreate pairs index i here with index i of textPrnIds,
	 * so both id arrays and the two view arrays below must stay the same length.
	 */
	private int[] satIndicatorIds = new int[] {
			R.id.satIndicator1,
			R.id.satIndicator2,
			R.id.satIndicator3,
			R.id.satIndicator4,
			R.id.satIndicator5,
			R.id.satIndicator6,
			R.id.satIndicator7,
			R.id.satIndicator8,
			R.id.satIndicator9,
			R.id.satIndicator10,
			R.id.satIndicator11,
			R.id.satIndicator12,
			R.id.satIndicator13,
			R.id.satIndicator14,
			R.id.satIndicator15,
			R.id.satIndicator16,
			R.id.satIndicator17,
			R.id.satIndicator18,
			R.id.satIndicator19,
			R.id.satIndicator20,
			R.id.satIndicator21,
			R.id.satIndicator22,
			R.id.satIndicator23,
			R.id.satIndicator24,
			R.id.satIndicator25
	};
	private int[] textPrnIds = new int[] {
			R.id.textPrn1,
			R.id.textPrn2,
			R.id.textPrn3,
			R.id.textPrn4,
			R.id.textPrn5,
			R.id.textPrn6,
			R.id.textPrn7,
			R.id.textPrn8,
			R.id.textPrn9,
			R.id.textPrn10,
			R.id.textPrn11,
			R.id.textPrn12,
			R.id.textPrn13,
			R.id.textPrn14,
			R.id.textPrn15,
			R.id.textPrn16,
			R.id.textPrn17,
			R.id.textPrn18,
			R.id.textPrn19,
			R.id.textPrn20,
			R.id.textPrn21,
			R.id.textPrn22,
			R.id.textPrn23,
			R.id.textPrn24,
			R.id.textPrn25
	};
	/**
	 * Filled in onCreate from the id arrays and sized 25 to match them.
	 */
	View[] satelliteBars = new View[25];
	TextView[] satellitePrnLabels = new TextView[25];
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	private LocationListener locationListener = new GpsLocationListener(this);
	private GnssStatus.Callback gpsStatusListener = new GpsSatelliteListener(this);
	Runnable resetRunnable = new GpsResetRunnable(this);

	/**
	 * Converts density-independent pixels to pixels, rounded to the nearest integer: 8 dp at
	 * density 2.0 gives 16.
	 */
	@SuppressWarnings("all")
	int dpToPx(float dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * Maps the azimuth to one of eight compass-point strings. toDegrees gives -180..180, and +180
	 * shifts that to 0..360 so rotation offsets can be added and wrapped with % 360; the final
	 * -180 brings it back around 0, which is north. Example at ROTATION_0 with the second angle
	 * inside ±π/2: azimuth 0 becomes 180, stays 180, then 0, giving N. At ROTATION_90 the same
	 * azimuth becomes 270, then 90, giving E.
	 */
	private String getCompassDirection(float azimuth, float pitch) {
		float result = (float)Math.toDegrees(azimuth) + 180f;
		Display display = getWindowManager().getDefaultDisplay();
		switch (display.getRotation()) {
			case Surface.ROTATION_90:
				result = (result+90f) % 360f;
				break;
			case Surface.ROTATION_270:
				result = (result+270f) % 360f;
				break;
			// ROTATION_180 adds 180 and then continues into the default branch, so the ±π/2 check
			// and the % 360 wrap also apply to it.
			case Surface.ROTATION_180:
				result = (result + 180f);
			case Surface.ROTATION_0:
			default:
				// An angle beyond ±π/2 turns the result by half a turn before wrapping.
				if (pitch > (Math.PI / 2) || pitch < (-Math.PI / 2))
					result = (result + 180f);
				result = result % 360f;
				break;
		}
		// The tests run in order on roughly 45° sectors around each point. Values that no earlier
		// test matches, such as 170 or -170, fall through to S.
		result -= 180f;
		if (result >= -22.5 && result <= 22.5)
			return getString(R.string.N);
		if (result > 22.5 && result < 67.5)
			return getString(R.string.NE);
		if (result >= 67.5 && result <= 112.5)
			return getString(R.string.E);
		if (result > 112.5 && result < 157.5)
			return getString(R.string.SE);
		if (result > -67.5 && result < -22.5)
			return getString(R.string.NW);
		if (result >= -112.5 && result <= 67.5)
			return getString(R.string.W);
		if (result > -157.5 && result < -112.5)
			return getString(R.string.SW);
		return getString(R.string.S);
	}

	/**
	 * update GPS status icon
	 *
	 * @param gpsStatus the new GPS status
	 */
	void setIcon(byte gpsStatus) {
		// Accepts only 0 (off), 1 (blinking) and 2 (fixed); any other byte throws
		// InvalidParameterException. The blink drawable is cast to AnimationDrawable and started
		// at once, because setting the resource alone leaves it on its first frame.
		switch (gpsStatus) {
			case 1:
				gpsStatusImage.setImageResource(R.drawable.ic_gps_blink);
				((AnimationDrawable)gpsStatusImage.getDrawable()).start();
				break;
			case 2:
				gpsStatusImage.setImageResource(R.drawable.ic_gps_fixed);
				break;
			case 0:
				gpsStatusImage.setImageResource(R.drawable.ic_gps_off);
				break;
			default:
				throw new InvalidParameterException("unknown status");
		}
	}

	/**
	 * Writes the hemisphere letter (N for zero and above, S below) and the absolute value, either
	 * as degrees-minutes-seconds via GeoMath or to six decimals. Example: -33.5 without DMS shows
	 * "S 33.500000" in a locale that uses a decimal point.
	 */
	void setLatitude(double newLatitude) {
		if (useDmsFormat)
			if (newLatitude >= 0)
				latitudeView.setText(String.format("%s %s", getString(R.string.N),
						GeoMath.formatDegreesMinutesSeconds(newLatitude)));
			else
				latitudeView.setText(String.format("%s %s", getString(R.string.S),
						GeoMath.formatDegreesMinutesSeconds(-newLatitude)));
		else if (newLatitude >= 0)
			latitudeView.setText(String.format("%s %.6f", getString(R.string.N), newLatitude));
		else
			latitudeView.setText(String.format("%s %.6f", getString(R.string.S), -newLatitude));
	}

	/**
	 * Unreliable and unrecognised accuracy values display the same text as low.
	 */
	private void updateCompassAccuracy(int accuracy) {
		switch (accuracy) {
			case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
				compassAccuracyView.setText(R.string.precisionLow);
				break;
			case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
				compassAccuracyView.setText(R.string.precisionMedium);
				break;
			case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
				compassAccuracyView.setText(R.string.precisionHigh);
				break;
			case SensorManager.SENSOR_STATUS_UNRELIABLE:
			default:
				compassAccuracyView.setText(R.string.precisionLow);
				break;
		}
	}

	/**
	 * Uses the same scheme as setLatitude, with E for zero and above and W below.
	 */
	void setLongitude(double newLongitude) {
		if (useDmsFormat)
			if (newLongitude >= 0)
				longitudeView.setText(String.format("%s %s", getString(R.string.E),
						GeoMath.formatDegreesMinutesSeconds(newLongitude)));
			else
				longitudeView.setText(String.format("%s %s", getString(R.string.W),
						GeoMath.formatDegreesMinutesSeconds(-newLongitude)));
		else if (newLongitude >= 0)
			longitudeView.setText(String.format("%s %.6f", getString(R.string.E), newLongitude));
		else
			longitudeView.setText(String.format("%s %.6f", getString(R.string.W), -newLongitude));
	}

	// speedFactor converts m/s into the chosen unit: 1 m/s, 3.6f km/h, 2.236936f mph, else knots
	final void setSpeed(double newSpeed) {
		// The factor comes from getFloat, so 3.6f widens to the double 3.5999999046325684 and
		// 2.236936f to 2.236936092376709. These literals match those exact widened values, and any
		// other factor is labelled knots. Example: 10 m/s at 3.6 gives "36 km/h", rounded by %.0f.
		if (speedFactor == 1.0) {
			speedView.setText(String.format("%.0f %s", newSpeed, getString(R.string.mps)));
		} else if (speedFactor == 3.5999999046325684) {
			speedView.setText(String.format("%.0f %s", speedFactor * newSpeed, getString(R.string.kmh)));
		} else if (speedFactor == 2.236936092376709) {
			speedView.setText(String.format("%.0f %s", speedFactor * newSpeed, getString(R.string.mph)));
		} else {
			speedView.setText(String.format("%.0f %s", speedFactor * newSpeed, getString(R.string.kn)));
		}
	}

	/**
	 * A factor of exactly 1.0 means metres; any other factor is multiplied in and labelled feet.
	 */
	final void setAltitude(double newAltitude) {
		if (altitudeFactor == 1.0) {
			altitudeView.setText(String.format("%.0f %s", newAltitude, getString(R.string.m)));
		} else {
			altitudeView.setText(String.format("%.0f %s", altitudeFactor * newAltitude, getString(R.string.ft)));
		}
	}

	final void setSpeedLimit(double newSpeedLimit) {
		// The 999 check runs on the raw value before conversion, so any input above it shows "-"
		// whatever the unit.
		if (newSpeedLimit > 999)
			speedLimitView.setText("-");
		else if (speedFactor == 1.0) {
			speedLimitView.setText(String.format("%.0f %s", newSpeedLimit, getString(R.string.mps)));
		} else if (speedFactor == 3.5999999046325684) {
			speedLimitView.setText(String.format("%.0f %s", speedFactor * newSpeedLimit, getString(R.string.kmh)));
		} else if (speedFactor == 2.236936092376709) {
			speedLimitView.setText(String.format("%.0f %s", speedFactor * newSpeedLimit, getString(R.string.mph)));
		} else {
			speedLimitView.setText(String.format("%.0f %s", speedFactor * newSpeedLimit, getString(R.string.kn)));
		}
	}

	/**
	 * Reuses the altitude factor, so accuracy is shown in the same length unit as altitude.
	 */
	final void setAccuracy(double newGpsAccuracy) {
		if (altitudeFactor == 1.0) {
			gpsAccuracyView.setText(String.format("%.0f %s", newGpsAccuracy, getString(R.string.m)));
		} else {
			gpsAccuracyView.setText(String.format("%.0f %s", altitudeFactor * newGpsAccuracy, getString(R.string.ft)));
		}
	}

	/**
	 * Works out the physical screen width in cm: pixel width divided by horizontal dpi gives
	 * inches, times 2.54. Example: 1080 px at 420 dpi is about 2.57 in, or 6.53 cm, so it returns
	 * false; only results below 6 cm return true. API 13 and later read the width through getSize,
	 * older ones through getWidth.
	 */
	final boolean isSmallScreen() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int width;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		float diagonal = ((float)width) / metrics.xdpi;
		diagonal *= 2.54f; // to cm
		return(diagonal < 6f);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Gravity and accelerometer share one accuracy slot, and every other sensor counts as
		// magnetic. The lower of the two is shown. Both start at 0, which equals
		// SENSOR_STATUS_UNRELIABLE, so the text reads low until each sensor has reported.
		if (sensor.getType() == Sensor.TYPE_GRAVITY || sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			accelerometerAccuracy = accuracy;
		else
			magneticAccuracy = accuracy;
		updateCompassAccuracy(Math.min(magneticAccuracy, accelerometerAccuracy));
	}

	@Override
	@SuppressLint("CommitPrefEdits")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps_status);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= 14)
			getSupportActionBar().setHomeButtonEnabled(true);
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		gpsStatusImage = (ImageView)findViewById(R.id.imageViewGpsStatus);
		latitudeView = (TextView)findViewById(R.id.valueLatitude);
		longitudeView = (TextView)findViewById(R.id.valueLongitude);
		altitudeView = (TextView)findViewById(R.id.valueAltitude);
		directionView = (TextView)findViewById(R.id.valueDirection);
		speedView = (TextView)findViewById(R.id.valueSpeed);
		speedLimitView = (TextView)findViewById(R.id.valueSpeedLimit);
		gpsAccuracyView = (TextView)findViewById(R.id.valueGpsAccuracy);
		compassAccuracyView = (TextView)findViewById(R.id.valueCompassAccuracy);
		roadInfoText = (TextView)findViewById(R.id.valueAddress);
		// Relies on satIndicatorIds, textPrnIds and both view arrays sharing the same length.
		for (int i = 0; i < satIndicatorIds.length; i++) {
			satelliteBars[i] = findViewById(satIndicatorIds[i]);
			satellitePrnLabels[i] = (TextView)findViewById(textPrnIds[i]);
		}
		elevationProvider = new ElevationProvider(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is reused for every later commit. The lint warning is suppressed because the
		// commits happen in onOptionsItemSelected.
		preferencesEditor = preferences.edit();
		// Both "ce" and "cf" default to true, so with no stored value the screen stays on and
		// rotation is locked. API 18 and above use LOCKED, older ones NOSENSOR.
		if (preferences.getBoolean("ce", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (preferences.getBoolean("cf", true)) {
			if (Build.VERSION.SDK_INT >= 18) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_gps_status, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			// Flips the stored flag, applies it to the window, and calls invalidateOptionsMenu so
			// onPrepareOptionsMenu redraws the item's title and icon.
			case R.id.action_keep_screen_on:
				if (!preferences.getBoolean("ce", true)) {
					preferencesEditor.putBoolean("ce", true).commit();
					getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					preferencesEditor.putBoolean("ce", false).commit();
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				invalidateOptionsMenu();
				break;
			case R.id.action_lock_rotation:
				if (!preferences.getBoolean("cf", true)) {
					preferencesEditor.putBoolean("cf", true).commit();
					if (Build.VERSION.SDK_INT >= 18) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
					}
				} else {
					preferencesEditor.putBoolean("cf", false).commit();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				invalidateOptionsMenu();
				break;
		}
		// Handled items still return the superclass result.
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Items are fetched by position, so menu_gps_status must list keep-screen-on first and
		// lock-rotation second.
		MenuItem screenOnItem = menu.getItem(0);
		MenuItem lockRotationItem = menu.getItem(1);
		if (preferences.getBoolean("ce", true)) {
			screenOnItem.setTitle(R.string.dont_keep_screen_on);
			screenOnItem.setIcon(R.drawable.ic_keep_screen_on);
		} else {
			screenOnItem.setTitle(R.string.keep_screen_on);
			screenOnItem.setIcon(R.drawable.ic_keep_screen_off);
		}
		if (preferences.getBoolean("cf", true)) {
			lockRotationItem.setTitle(R.string.unlock_rotation);
			lockRotationItem.setIcon(R.drawable.ic_screen_rotation_lock);
		} else {
			lockRotationItem.setTitle(R.string.lock_rotation);
			lockRotationItem.setIcon(R.drawable.ic_screen_rotation);
		}
		return true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keys must match those written in onSaveInstanceState. If any step throws, every field is
		// set to "-" instead of being left half restored.
		try {
			latitudeView.setText(savedInstanceState.getCharSequence("latitude"));
			longitudeView.setText(savedInstanceState.getCharSequence("longitude"));
			speedView.setText(savedInstanceState.getCharSequence("speed"));
			altitudeView.setText(savedInstanceState.getCharSequence("altitude"));
			speedLimitView.setText(savedInstanceState.getCharSequence("speed_limit"));
			directionView.setText(savedInstanceState.getCharSequence("direction"));
			gpsAccuracyView.setText(savedInstanceState.getCharSequence("gps_accuracy"));
			compassAccuracyView.setText(savedInstanceState.getCharSequence("direction_accuracy"));
			roadInfoText.setText(savedInstanceState.getCharSequence("address"));
		} catch (Exception e) {
			latitudeView.setText("-");
			longitudeView.setText("-");
			speedView.setText("-");
			altitudeView.setText("-");
			speedLimitView.setText("-");
			directionView.setText("-");
			gpsAccuracyView.setText("-");
			compassAccuracyView.setText("-");
			roadInfoText.setText("-");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the displayed text of each field, so after recreation the screen shows the last
		// values until new updates arrive.
		outState.putCharSequence("latitude", latitudeView.getText());
		outState.putCharSequence("longitude", longitudeView.getText());
		outState.putCharSequence("speed", speedView.getText());
		outState.putCharSequence("altitude", altitudeView.getText());
		outState.putCharSequence("speed_limit", speedLimitView.getText());
		outState.putCharSequence("direction", directionView.getText());
		outState.putCharSequence("gps_accuracy", gpsAccuracyView.getText());
		outState.putCharSequence("direction_accuracy", compassAccuracyView.getText());
		outState.putCharSequence("address", roadInfoText.getText());
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		Sensor sensor = sensorEvent.sensor;
		// Copies only the first three values, into buffers allocated in onStart.
		if (sensor.getType() == Sensor.TYPE_GRAVITY || sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			System.arraycopy(sensorEvent.values, 0, accelerometerReading, 0, 3);
			accelerometerReady = true;
		} else {
			System.arraycopy(sensorEvent.values, 0, magneticReading, 0, 3);
			magneticReady = true;
		}
		// A direction is computed only after both kinds of reading have arrived at least once.
		// getRotationMatrix returns false when it cannot build a matrix, and the direction text
		// then stays as it was. Index 0 of the orientation angles is the azimuth, and index 2 is
		// passed as the pitch argument.
		if (accelerometerReady && magneticReady)
			if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerReading,
			                                    magneticReading)) {
				orientationAngles = SensorManager.getOrientation(rotationMatrix, orientationAngles);
				directionView.setText(getCompassDirection(orientationAngles[0], orientationAngles[2]));
			}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These values are read on every start, so unit changes made elsewhere take effect when
		// the screen returns. Defaults: "bd" true, "u" 3.6 (km/h), "ah" 1.0 (metres).
		useDmsFormat = preferences.getBoolean("bd", true);
		speedFactor = preferences.getFloat("u", 3.6f);
		altitudeFactor = preferences.getFloat("ah", 1.0f);
		// Without fine location permission on API 23 and above, the activity closes instead of
		// registering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
		    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			finish();
		} else {
			// A zero time and distance ask for every GPS fix.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener);
			locationManager.registerGnssStatusCallback(gpsStatusListener);
			Sensor rotationSensor = null;
			// The gravity sensor is preferred, and the accelerometer is used when gravity is
			// unavailable.
			if (Build.VERSION.SDK_INT > 8) {
				rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			}
			if (rotationSensor == null) {
				rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			// Fresh buffers are allocated on each start, before the listeners that write into them
			// are registered below.
			accelerometerReading = new float[3];
			magneticReading = new float[3];
			orientationAngles = new float[3];
			rotationMatrix = new float[9];
			inclinationMatrix = new float[9];
			sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
			sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sensors are always unregistered. Location updates and the GNSS callback are removed only
		// while permission is still held; otherwise the activity finishes.
		sensorManager.unregisterListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
		    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			finish();
		} else {
			locationManager.removeUpdates(locationListener);
			locationManager.unregisterGnssStatusCallback(gpsStatusListener);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Restarts the blinking icon's animation on each focus change whenever the current
		// drawable is an AnimationDrawable.
		if (gpsStatusImage.getDrawable() instanceof AnimationDrawable) {
			Log.d("GpsStatusActivity", "ok animation");
			((AnimationDrawable)gpsStatusImage.getDrawable()).start();
		}
	}
}

/*
 * Runs as a started foreground service that keeps up to five overlay indicators: speed, speed
 * limit, altitude, direction and coordinates. Each indicator is rebuilt from shared preferences,
 * and location and sensor listener objects feed it data by calling back into this instance. The
 * reload methods recreate an indicator and then decide which GPS and sensor listeners are still
 * needed, so turning an indicator on or off has to go through them. Four hide reasons are ORed
 * into indicatorsHidden, and each change reposts the ongoing notification, whose buttons send
 * action intents back to onStartCommand. scheduleDayNightMode sets nightMode from fixed or
 * location-based sunrise and sunset times and arms an alarm for the next switch, after which the
 * DAY_MODE and NIGHT_MODE actions schedule each other; onCreate must run first because it creates
 * the managers, handler and editor that every other method uses.
 */
package app.vector.indicators;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.RemoteViews;

import asd.vector.indicators.state.BillingHelper;
import app.vector.indicators.utils.AppSignatureVerifier;
import app.vector.indicators.utils.ElevationProvider;
import app.vector.indicators.utils.GeoMath;
import app.vector.indicators.utils.OverlayPermissionChecker;

import java.util.Calendar;

/**
 * Foreground service that owns the five overlay indicators, their location and sensor listeners,
 * the control notification and the alarms that switch nightMode.
 */
@SuppressLint("CommitPrefEdits")
public class IndicatorService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener
{
    /**
     * Set at the start of onCreate and cleared at the start of onDestroy, so it is null whenever
     * no service is alive; onSensorChanged checks it before updating the heading.
     */
    private static IndicatorService instance;

    /**
     * Created only in onCreate, when mode "p" is 1 and both AppSignatureVerifier checks fail; its
     * setup is started with an IndicatorStateListener bound to this service.
     */
    BillingHelper activationCheck;

    // Speed indicator
    boolean speedEnabled;
    /**
     * Recomputed by reloadSpeedIndicator; true only when "bt" is set and mode "p" equals 1.
     */
    boolean activated;
    /**
     * Each indicator field is null while its indicator is disabled, and every method here checks
     * for null before calling into it.
     */
    SpeedIndicator speedIndicator;

    // Altitude indicator
    boolean altitudeEnabled;
    AltitudeIndicator altitudeIndicator;
    // Speed limit indicator
    boolean speedLimitEnabled;
    SpeedLimitIndicator speedLimitIndicator;

    // Direction indicator
    boolean directionEnabled;
    DirectionIndicator directionIndicator;

    // Coordinates indicator
    boolean coordinatesEnabled;
    CoordinatesIndicator coordinatesIndicator;

    // Shared preferences
    SharedPreferences prefs;
    /**
     * One editor is kept for the service's whole lifetime. A put that is not followed by commit,
     * such as the "cn" rewrite in onCreate, stays pending and is written by the next commit on
     * this same editor.
     */
    SharedPreferences.Editor prefsEditor;

    // View
    private WindowManager windowManager;

    // Providers
    private SensorManager sensorManager;
    LocationManager locationManager;
    private AlarmManager alarmManager;
    /**
     * Created in onCreate with this service as its context, before any indicator is built.
     */
    ElevationProvider elevationProvider;

    // Day or night
    boolean nightMode;

    // Handlers runnables
    private Runnable hourlyRefreshTask;
    /**
     * Holds the most recently armed day or night switch alarm. scheduleDayNightMode and onDestroy
     * cancel it through this field, so it has to be replaced every time a new alarm is set.
     */
    private PendingIntent modeAlarmIntent;
    /**
     * Created in onCreate after the first schedule and removed from the handler in onDestroy.
     */
    Runnable modeRefreshTask;

    // Handler
    Handler handler;

    // Compass fields
    int directionSource;
    /**
     * Recomputed only in reloadDirectionIndicator. onSensorChanged turns a sensor reading into a
     * heading only while this is true.
     */
    boolean useSensorHeading;
    /**
     * In directionSource 2, a true value here turns sensor heading off at the next
     * reloadDirectionIndicator.
     */
    boolean hasRecentFix = false;
    /**
     * The five arrays below are reallocated in updateSensorListeners before the listeners are
     * registered. gravity and geomagnetic hold the latest three-axis readings, rotation and incl
     * are 3x3 matrices stored as nine floats for getRotationMatrix, and orientation receives
     * azimuth, pitch and roll in radians.
     */
    private float gravity[];
    private float geomagnetic[];
    private float rotation[];
    private float incl[];
    private float orientation[];

    // Location values
    double latitude = 0;
    double longitude = 0;
    double speedLimit = 1000;
    double speed = 0;

    // Location calculations
    Location lastLocation = null;
    boolean locationRequested = false;
    boolean networkLocationPending = false;
    /**
     * Once both of these flags are true they stay true, so later readings from either sensor
     * recompute the heading immediately. No code here resets them.
     */
    private boolean gravityReceived = false;
    private boolean geomagneticReceived = false;

    // Private modes
    private boolean permissionRequested;
    /**
     * Loaded from "dd" in onCreate and toggled by LOCK_INDICATORS; the notification and the menu
     * always offer the opposite action.
     */
    boolean locked;
    boolean lookupRunning = false;
    private boolean indicatorsHidden;

    int sessionCounter;

    static final String[] primaryTokens =
            {"qCIwlVgISO2SyKQdl0BI", "x9fkPfGZRb7ULZopvayp"};
    static final String[] secondaryTokens =
            {"JJCcXZ3JTxFOlm6VRcWthw", "OIHKT1zJChvkuS8yCqswIg"};

    /**
     * Computed once in onCreate. While it is true, the reload methods still create indicators but
     * never show them.
     */
    private boolean permissionMissing;
    long lastLookupTime = 0;
    /**
     * The four hide reasons match flags 0 to 3 in applyIndicatorState and setIndicatorsHidden: 0
     * user, 1 call, 2 editing, 3 activation. Any one of them being true keeps indicatorsHidden
     * true.
     */
    boolean hiddenByUser = false;
    private boolean hiddenForCall = false;
    private boolean hiddenWhileEditing = false;
    boolean hiddenByActivation = false;
    double lastLatitude;
    double lastLongitude;
    /**
     * Index shared by overpassServers and overpassQuerySuffixes. The two arrays are parallel, with
     * three entries each.
     */
    int overpassServerIndex = 0;
    boolean usageTracked = false;

    /**
     * Each prefix ends inside an around:15 filter. A query is therefore built as prefix, then
     * latitude and longitude, then the suffix at the same index, which closes the parenthesis and
     * asks for JSON ways tagged maxspeed.
     */
    final String[] overpassServers = new String[]
            {
                    "http://www.overpass-api.de/api/interpreter?data=[out:json];way(around:15,",
                    "http://overpass.osm.rambler.ru/cgi/interpreter?data=[out:json];way(around:15,",
                    "http://api.openstreetmap.fr/oapi/interpreter?data=[out:json];way(around:15,"
            };

    final String[] overpassQuerySuffixes = new String[]
            {
                    ")[\"maxspeed\"];out;",
                    ")[\"maxspeed\"];out;",
                    ")[\"maxspeed\"];out;"
            };

    boolean useOverpass = false;

    /**
     * Listens for configuration changes, phone state and screen on/off. It is registered in
     * onCreate and unregistered in onDestroy, where its phoneStateListener, if one was created, is
     * also detached from TelephonyManager.
     */
    private ServiceBroadcastReceiver screenReceiver = new ServiceBroadcastReceiver(this);

    LocationListener networkLocationListener = new ServiceNetworkListener(this);
    LocationListener gpsLocationListener = new ServiceLocationListener(this);

    /**
     * Only the GPS listener is managed here; the network listener is requested by
     * scheduleDayNightMode and removed in onDestroy. Without the location permission,
     * requestLocationPermission runs instead, and it stops the service.
     */
    private void updateLocationUpdates()
    {
        if ((Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
            // GPS runs while any location-based indicator is on. The compass needs it in every
            // directionSource except 1.
            if (speedEnabled || altitudeEnabled || coordinatesEnabled || speedLimitEnabled || (directionEnabled && directionSource != 1))
            {
                // A min time of 0 and a min distance of 0 ask for every fix. Requesting again with
                // the same listener replaces the earlier request, so repeated reloads do not stack
                // registrations.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
            }
            else
                locationManager.removeUpdates(gpsLocationListener);
        }
        else
        {
            requestLocationPermission();
        }
    }

    /**
     * Registers or drops this service as the listener for the gravity or accelerometer sensor and
     * for the magnetometer, depending on the direction settings.
     */
    private void updateSensorListeners()
    {
        // Sensors are used in directionSource 1 and 2 only; mode 0 drops both listeners.
        if (directionEnabled && directionSource != 0)
        {
            // TYPE_GRAVITY is preferred because it filters out linear acceleration. It is only
            // asked for above API 8, and the raw accelerometer is used when the device has no
            // gravity sensor.
            Sensor accelerometer = null;
            if (Build.VERSION.SDK_INT > 8)
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (accelerometer == null)
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            gravity = new float[3];
            geomagnetic = new float[3];
            orientation = new float[3];
            rotation = new float[9];
            incl = new float[9];
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
        else
        {
            sensorManager.unregisterListener(this);
        }
    }

    // Geomagnetic field functions
    String directionFromAzimuth(float azimuth)
    {
        // Takes degrees and maps them to eight 45-degree sectors centred on north at 0. For
        // example, 30 falls in NE, -45 in NW and 180 falls through every test to S.
        if (azimuth >= -22.5 && azimuth <= 22.5)
            return getString(R.string.N);
        else if (azimuth > 22.5 && azimuth < 67.5)
            return getString(R.string.NE);
        else if (azimuth >= 67.5 && azimuth <= 112.5)
            return getString(R.string.E);
        else if (azimuth > 112.5 && azimuth < 157.5)
            return getString(R.string.SE);
        else if (azimuth > -67.5 && azimuth < -22.5)
            return getString(R.string.NW);
        else if (azimuth >= -112.5 && azimuth <= 67.5)
            return getString(R.string.W);
        else if (azimuth > -157.5 && azimuth < -112.5)
            return getString(R.string.SW);
        else
            return getString(R.string.S);
    }

    /**
     * Called with a radian azimuth from getOrientation. The value is shifted into 0..360,
     * corrected for how the display is rotated, and shifted back into -180..180 before it is
     * matched to a sector, using the same tests as directionFromAzimuth.
     */
    private String directionFromOrientation(float azimuth, float pitch)
    {
        // 57.29577951308232 is 180/π, which turns radians into degrees.
        azimuth *= 57.29577951308232d;
        float azimuthCorrected = azimuth + 180;
        switch (windowManager.getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_90:
                azimuthCorrected += 90f;
                break;
            case Surface.ROTATION_180:
                azimuthCorrected += 180f;
                // Falls through to the pitch correction.
            default:
                // With no display rotation, a pitch argument beyond ±π/2 means the device is
                // flipped over, so the heading is turned by 180 degrees.
                azimuthCorrected += pitch > Math.PI / 2d | pitch < -Math.PI / 2d ? 180f : 0f;
                break;
            case Surface.ROTATION_270:
                azimuthCorrected += 270f;
                break;
        }
        // The sum is never negative because the azimuth starts at -180 or more, so Java's % keeps
        // it inside 0..360. For example, 30 degrees with ROTATION_90 gives 30 + 180 + 90 = 300,
        // and 300 - 180 = 120 reads as SE.
        azimuthCorrected = azimuthCorrected % 360;
        azimuth = azimuthCorrected - 180;

        if (azimuth >= -22.5 && azimuth <= 22.5)
            return getString(R.string.N);
        else if (azimuth > 22.5 && azimuth < 67.5)
            return getString(R.string.NE);
        else if (azimuth >= 67.5 && azimuth <= 112.5)
            return getString(R.string.E);
        else if (azimuth > 112.5 && azimuth < 157.5)
            return getString(R.string.SE);
        else if (azimuth > -67.5 && azimuth < -22.5)
            return getString(R.string.NW);
        else if (azimuth >= -112.5 && azimuth <= 67.5)
            return getString(R.string.W);
        else if (azimuth > -157.5 && azimuth < -112.5)
            return getString(R.string.SW);
        else
            return getString(R.string.S);
    }

    /**
     * Passes the flag to every existing indicator, then updates the matching visibility field.
     * Showing with flag 0 also clears hiddenByActivation. Flags outside 0..3 change no field but still
     * recompute indicatorsHidden and repost the notification.
     */
    private void applyIndicatorState(int flags)
    {
        if (speedIndicator != null)
            speedIndicator.refreshFlag(flags);
        if (speedLimitIndicator != null)
            speedLimitIndicator.refreshFlag(flags);
        if (altitudeIndicator != null)
            altitudeIndicator.refreshFlag(flags);
        if (directionIndicator != null)
            directionIndicator.refreshFlag(flags);
        if (coordinatesIndicator != null)
            coordinatesIndicator.refreshFlag(flags);
        // The chosen flag becomes the inverse of the combined state, not of its own previous
        // value. If hiddenForCall is true and the user presses the button, hiddenByUser becomes
        // false and hiddenByActivation is cleared, but indicatorsHidden stays true because of the
        // call.
        switch (flags)
        {
            case 0:
                hiddenByUser = !indicatorsHidden;
                if (!hiddenByUser)
                    hiddenByActivation = false;
                break;
            case 1:
                hiddenForCall = !indicatorsHidden;
                break;
            case 2:
                hiddenWhileEditing = !indicatorsHidden;
                break;
            case 3:
                hiddenByActivation = !indicatorsHidden;
                break;
        }
        indicatorsHidden = (hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation);
        // Using the same id 1 replaces the current foreground notification, so the hide/show
        // button matches the new state.
        startForeground(1, buildNotification());
    }

    /**
     * Returns null before onCreate and after onDestroy, so callers have to check it.
     */
    public static IndicatorService getInstance()
    {
        return instance;
    }

    final void handleNotFull()
    {
        Log.d("IndicatorService", "NOT FULL");
        // Drops mode "p" to 0 and clears "bu" and "bt". solarEnabled and activated also
        // require "p" == 1. Nothing is reloaded here, because onSharedPreferenceChanged reacts
        // only to "de".
        prefsEditor.putInt("p", 0).putBoolean("bu", false).putBoolean("bt", false).commit();
        // Counts the four indicator toggles using the same defaults as the reload methods. If more
        // than one is on, only speed stays on; for example, speed and altitude both on gives 2,
        // which leaves just "r" true.
        int active = 0;
        if (prefs.getBoolean("r", true))
            active++;
        if (prefs.getBoolean("ae", false))
            active++;
        if (prefs.getBoolean("ar", false))
            active++;
        if (prefs.getBoolean("bc", false))
            active++;
        if (active > 1)
            prefsEditor.putBoolean("r", true).putBoolean("ae", false)
                    .putBoolean("ar", false).putBoolean("bc", false).commit();
    }

    /**
     * Only restyles the indicators that exist, for example after nightMode changes. No indicator
     * is recreated and no listener changes.
     */
    final void refreshAllIndicators()
    {
        refreshSpeedIndicator();
        refreshSpeedLimitIndicator();
        refreshAltitudeIndicator();
        refreshDirectionIndicator();
        refreshCoordinatesIndicator();
    }

    /**
     * From API 11 on, builds a custom view whose buttons send action intents back to
     * onStartCommand. Older versions get a plain notification whose tap sends SHOW_DIALOG, and
     * onStartCommand then shows the same choices as a menu.
     */
    final Notification buildNotification()
    {
        // When "a" is set, the layout without a close button is used, and the menu built for
        // SHOW_DIALOG also leaves out its close item.
        boolean dismissible = prefs.getBoolean("a", false);
        // Create notification.
        Notification notification;

        // If device is running Android 3.0 or above...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            RemoteViews views;
            if (dismissible)
                views = new RemoteViews(getPackageName(), R.layout.notification_3_buttons);
            else
            {
                views = new RemoteViews(getPackageName(), R.layout.notification_4_buttons);
                Intent closeIntent = new Intent(this, IndicatorService.class);
                closeIntent.setAction("asd.vector.indicators.STOP_SERVICE");
                views.setOnClickPendingIntent(R.id.imageButtonClose,
                        PendingIntent.getService(this, 0, closeIntent, 0));
            }
            // Each button shows the action a press will perform, so in night mode the mode button
            // offers day mode.
            if (nightMode)
            {
                views.setInt(R.id.imageButtonMode, "setImageResource", R.drawable.ic_notification_sun);
                views.setTextViewText(R.id.textMode, getString(R.string.day_mode));
            }
            else
            {
                views.setInt(R.id.imageButtonMode, "setImageResource", R.drawable.ic_notification_moon);
                views.setTextViewText(R.id.textMode, getString(R.string.night_mode));
            }
            if (indicatorsHidden)
            {
                views.setInt(R.id.imageButtonHideShow, "setImageResource", R.drawable.ic_notification_show);
                views.setTextViewText(R.id.textHideShow, getString(R.string.show_capital));
            }
            else
            {
                views.setInt(R.id.imageButtonHideShow, "setImageResource", R.drawable.ic_notification_hide);
                views.setTextViewText(R.id.textHideShow, getString(R.string.hide));
            }
            if (locked)
            {
                views.setInt(R.id.imageButtonLock, "setImageResource", R.drawable.ic_notification_unlock);
                views.setTextViewText(R.id.textLock, getString(R.string.unlock));
            }
            else
            {
                views.setInt(R.id.imageButtonLock, "setImageResource", R.drawable.ic_notification_lock);
                views.setTextViewText(R.id.textLock, getString(R.string.lock));
            }
            // Each PendingIntent uses request code 0, but their actions differ, so each button
            // keeps its own intent rather than sharing one.
            Intent modeIntent = new Intent(this, IndicatorService.class);
            modeIntent.setAction("asd.vector.indicators.CHANGE_MODE");
            views.setOnClickPendingIntent(R.id.imageButtonMode,
                    PendingIntent.getService(this, 0, modeIntent, 0));
            Intent hideIntent = new Intent(this, IndicatorService.class);
            hideIntent.setAction("asd.vector.indicators.HIDE_SERVICE");
            views.setOnClickPendingIntent(R.id.imageButtonHideShow,
                    PendingIntent.getService(this, 0, hideIntent, 0));
            PendingIntent openPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, MainActivity.class), 0);
            Intent lockIntent = new Intent(this, IndicatorService.class);
            lockIntent.setAction("asd.vector.indicators.LOCK_INDICATORS");
            views.setOnClickPendingIntent(R.id.imageButtonLock, PendingIntent.getService(this, 0, lockIntent, 0));
            android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.tap_to_open))
                    .setSmallIcon(R.drawable.ic_notification).setOngoing(true).setContent(views).setWhen(0L).setShowWhen(false).setContentIntent(openPendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notification = notificationBuilder.build();
        }// Device is running Android 2.x.
        else
        {
            Intent intent = new Intent(this, IndicatorService.class);
            intent.setAction("asd.vector.indicators.SHOW_DIALOG");
            PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);
            android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.tap_options)).setWhen(0L)
                    .setSmallIcon(R.drawable.ic_notification).setContentIntent(pIntent);
            notification = notificationBuilder.build();
        }
        return notification;
    }

    /**
     * When getRotationMatrix fails, for example in free fall, the orientation from the previous
     * reading is kept. The azimuth (index 0) and the roll (index 2) are passed on as the azimuth
     * and pitch arguments.
     */
    final void updateCompassDirection()
    {
        if (SensorManager.getRotationMatrix(rotation, incl, gravity, geomagnetic))
            orientation = SensorManager.getOrientation(rotation, orientation);
        if (directionIndicator != null)
            directionIndicator.setLabel(directionFromOrientation(orientation[0], orientation[2]));
    }

    /**
     * "c" turns automatic switching on, and "cx" picks location-based times over the stored "e"
     * sunrise and "f" sunset. Any earlier alarm is cancelled first so only one switch stays
     * pending.
     */
    final void scheduleDayNightMode()
    {
        if (modeAlarmIntent != null) alarmManager.cancel(modeAlarmIntent);
        boolean switchMode = prefs.getBoolean("c", true);
        boolean modeFlag = prefs.getBoolean("cx", true);

        // Check the app has location permission.
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED)
        {
            Location lastLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // The null test has to come first. The next branch reads lastLoc.getTime() only when
            // the same two flags hold, and reaching it means this test already proved the fix is
            // non-null.
            if (switchMode && modeFlag && lastLoc == null)
            {
                networkLocationPending = true;
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
                nightMode = prefs.getBoolean("b", false);
                return;
            }
            else if (switchMode && modeFlag && System.currentTimeMillis() - lastLoc.getTime() > 60 * 60 * 1000)
            {
                // 60 * 60 * 1000 is 3,600,000 ms, one hour. A stale fix is handled like a missing
                // one: networkLocationPending is set, network updates are requested, and the
                // stored "b" mode is used without arming an alarm.
                networkLocationPending = true;
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
                nightMode = prefs.getBoolean("b", false);
                return;
            }
            int sunriseHour;
            int sunriseMinute;
            int sunsetHour;
            int sunsetMinute;
            if (switchMode)
            {
                String sunrise;
                String sunset;

                if (!modeFlag)
                {
                    sunrise = prefs.getString("e", "07:30");
                    sunset = prefs.getString("f", "19:30");
                }
                else
                {
                    // Posted before the always-day and always-night checks, so their early returns
                    // are still looked at again an hour later. It is posted only in location mode.
                    handler.postDelayed(hourlyRefreshTask, 1000 * 60 * 60);
                    if (GeoMath.sunrise(lastLoc.getLatitude(), lastLoc.getLongitude()).equals("always day")
                            || GeoMath.sunset(lastLoc.getLatitude(), lastLoc.getLongitude()).equals("always day"))
                    {
                        // Throughout this class nightMode is false inside the daylight window and
                        // true outside it. An "always day" location stores false and returns
                        // without an alarm, leaving only the hourly refresh posted above to
                        // re-evaluate.
                        nightMode = false;
                        // The stored "b" is kept in step with nightMode, because other paths here
                        // read "b" back as the fallback mode.
                        prefsEditor.putBoolean("b", false).commit();
                        return;
                    }

                    else if (GeoMath.sunrise(lastLoc.getLatitude(), lastLoc.getLongitude()).equals("always night")
                            || GeoMath.sunset(lastLoc.getLatitude(), lastLoc.getLongitude()).equals("always night"))
                    {
                        nightMode = true;
                        prefsEditor.putBoolean("b", true).commit();
                        return;
                    }

                    else
                    {
                        // Apart from the two special strings, the results are parsed below as
                        // hour:minute.
                        sunrise = GeoMath.sunrise(lastLoc.getLatitude(), lastLoc.getLongitude());
                        sunset = GeoMath.sunset(lastLoc.getLatitude(), lastLoc.getLongitude());
                    }
                }

                // "07:30" splits into 7 and 30. A value without a colon makes the index 1 access
                // throw, and a part that is not a number makes Integer.valueOf throw
                // NumberFormatException.
                String[] sunriseArr = sunrise.split(":");
                String[] sunsetArr = sunset.split(":");
                sunriseHour = Integer.valueOf(sunriseArr[0]);
                sunriseMinute = Integer.valueOf(sunriseArr[1]);
                sunsetHour = Integer.valueOf(sunsetArr[0]);
                sunsetMinute = Integer.valueOf(sunsetArr[1]);
                // Detects a daylight window that wraps past midnight. Sunrise 07:30 and sunset
                // 19:30 give false; sunrise 22:10 and sunset 03:40 give true.
                boolean sunsetBeforeSunrise = sunriseHour > sunsetHour || (sunriseHour == sunsetHour && sunriseMinute > sunsetMinute);
                Calendar c = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                Intent intent = new Intent(this, IndicatorService.class);
                if (!sunsetBeforeSunrise)
                {
                    // The end minutes are strict. With 07:30 to 19:30, 12:10 counts as day and
                    // arms NIGHT_MODE for 19:30; 19:45 and exactly 07:30 both count as night.
                    if ((sunriseHour < hour && hour < sunsetHour) || (sunriseHour == hour && sunriseMinute < minute) || (hour == sunsetHour && minute < sunsetMinute))
                    {
                        nightMode = false;
                        prefsEditor.putBoolean("b", false).commit();
                        intent.setAction("asd.vector.indicators.NIGHT_MODE");
                        modeAlarmIntent = PendingIntent.getService(this, 0, intent, 0);
                        c.setTimeInMillis(System.currentTimeMillis());
                        c.set(Calendar.HOUR_OF_DAY, sunsetHour);
                        c.set(Calendar.MINUTE, sunsetMinute);
                        // c2 holds the present moment. A target time already past today is moved
                        // to tomorrow; for example, a 07:30 sunrise checked at 19:45 fires the
                        // next morning.
                        if (c.before(c2))
                        {
                            c.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        // RTC does not wake the device, so the switch is delivered at the first
                        // wake after the target time.
                        alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), modeAlarmIntent);
                    }
                    else
                    {
                        nightMode = true;
                        prefsEditor.putBoolean("b", true).commit();
                        intent.setAction("asd.vector.indicators.DAY_MODE");
                        modeAlarmIntent = PendingIntent.getService(this, 0, intent, 0);
                        c.setTimeInMillis(System.currentTimeMillis());
                        c.set(Calendar.HOUR_OF_DAY, sunriseHour);
                        c.set(Calendar.MINUTE, sunriseMinute);
                        if (c.before(c2))
                        {
                            c.add(Calendar.DAY_OF_YEAR, 1);
                        }
                        alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), modeAlarmIntent);
                    }
                }
                else if ((sunsetHour < hour && hour < sunriseHour) || (sunsetHour == hour && sunsetMinute < minute) || (hour == sunriseHour && minute < sunriseMinute))
                {
                    // In a wrapped window, night runs from sunset to sunrise within the same day.
                    // With sunrise 22:10 and sunset 03:40, 12:00 counts as night and arms DAY_MODE
                    // for 22:10.
                    nightMode = true;
                    prefsEditor.putBoolean("b", true).commit();
                    intent.setAction("asd.vector.indicators.DAY_MODE");
                    modeAlarmIntent = PendingIntent.getService(this, 0, intent, 0);
                    c.setTimeInMillis(System.currentTimeMillis());
                    c.set(Calendar.HOUR_OF_DAY, sunriseHour);
                    c.set(Calendar.MINUTE, sunriseMinute);
                    if (c.before(c2))
                    {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), modeAlarmIntent);
                }
                else
                {
                    nightMode = false;
                    prefsEditor.putBoolean("b", false).commit();
                    intent.setAction("asd.vector.indicators.NIGHT_MODE");
                    modeAlarmIntent = PendingIntent.getService(this, 0, intent, 0);
                    c.setTimeInMillis(System.currentTimeMillis());
                    c.set(Calendar.HOUR_OF_DAY, sunsetHour);
                    c.set(Calendar.MINUTE, sunsetMinute);
                    if (c.before(c2))
                    {
                        c.add(Calendar.DAY_OF_YEAR, 1);
                    }
                    alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), modeAlarmIntent);
                }
            }
            else
                nightMode = prefs.getBoolean("b", false);
        }
        else
        {
            // Without the location permission, no mode is computed and the service is stopped
            // through requestLocationPermission.
            requestLocationPermission();
        }
    }

    /**
     * Each reload ends by calling updateLocationUpdates, so the GPS decision made by the last
     * reload, with all five enabled flags already loaded, is the one that stays in effect.
     */
    private void reloadAllIndicators()
    {
        reloadSpeedIndicator();
        reloadAltitudeIndicator();
        reloadDirectionIndicator();
        reloadCoordinatesIndicator();
        reloadSpeedLimitIndicator();
    }

    /**
     * Binding is not supported; the service runs only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    // Initialisation
    @Override
    public void onCreate()
    {
        // instance is published before any indicator is built, and the managers, preferences and
        // handler are ready before the first scheduleDayNightMode.
        super.onCreate();
        instance = this;

        elevationProvider = new ElevationProvider(this);

        // Get providers
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Shared preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        prefs.registerOnSharedPreferenceChangeListener(this);

        // Handler
        handler = new Handler();

        // A stored "cn" of "2" is turned into "5". The put is left on the shared editor until a
        // later commit writes it.
        String clockPreference = prefs.getString("cn", "5");
        if (clockPreference.equals("2"))
            prefsEditor.putString("cn", "5");

        // Location or overlay permission missing on Android 6.0 and above.
        try
        {
            // Applies only from API 23 on. If the check throws, the permission is treated as
            // present, so the indicators are still shown.
            permissionMissing = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || !OverlayPermissionChecker.canDrawOverlays(this));
        }
        catch (Exception ex)
        {
            permissionMissing = false;
        }

        // hourlyRefreshTask has to exist before scheduleDayNightMode, which may post it.
        // Scheduling runs before the reload so the new indicators are styled with the current
        // nightMode, and the notification is built after both.
        hourlyRefreshTask = new IndicatorServiceTickRunnable(this);
        locked = prefs.getBoolean("dd", false);
        scheduleDayNightMode();
        reloadAllIndicators();
        modeRefreshTask = new IndicatorServiceResetRunnable(this);
        startForeground(1, buildNotification());

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        screenFilter.addAction("android.intent.action.PHONE_STATE");
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        // Lets an open MainFragment update its switch now that the service is running.
        if (MainFragment.getInstance() != null)
            MainFragment.getInstance().syncManualSwitch();

        // Runs after the notification is posted. requestLocationPermission ends with stopSelf, so
        // the service does not stay up without the permission.
        if (permissionMissing)
            requestLocationPermission();

        // Activation is checked only in mode "p" 1, and only when neither the stored "bs" value
        // nor the device's ANDROID_ID passes the verifier.
        if (prefs.getInt("p", 0) == 1)
        {
            if (!AppSignatureVerifier.verifyDigest(prefs.getString("bs", "asd"))
                    && !AppSignatureVerifier.matchesAnyDigest(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)))
            {
                activationCheck = new BillingHelper(this);
                activationCheck.startSetup(new IndicatorStateListener(this));
            }
        }
    }

    // Cleanup
    @Override
    public void onDestroy()
    {
        // Clearing instance first stops onSensorChanged from updating the heading. After that, the
        // receiver, the preference listener, the sensors, the alarm, the handler tasks and all
        // five indicators are released.
        super.onDestroy();
        instance = null;
        unregisterReceiver(screenReceiver);
        if (screenReceiver.phoneStateListener != null)
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(screenReceiver.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        sensorManager.unregisterListener(this);
        speedLimitEnabled = false;
        coordinatesEnabled = false;
        directionEnabled = false;
        altitudeEnabled = false;
        speedEnabled = false;
        if (modeAlarmIntent != null) alarmManager.cancel(modeAlarmIntent);
        handler.removeCallbacks(hourlyRefreshTask);
        handler.removeCallbacks(modeRefreshTask);
        if (speedIndicator != null)
            speedIndicator.destroy();
        if (speedLimitIndicator != null)
            speedLimitIndicator.destroy();
        if (altitudeIndicator != null)
            altitudeIndicator.destroy();
        if (directionIndicator != null)
            directionIndicator.destroy();
        if (coordinatesIndicator != null)
            coordinatesIndicator.destroy();
        if (MainFragment.getInstance() != null)
            MainFragment.getInstance().syncManualSwitch();

        // Usage counter, restarted once its period has passed.
        if (usageTracked)
        {
            // "di" adds up sessionCounter across sessions within a period. For example, 1900
            // stored plus 150 this session gives 2050, which sets "dj"; only a total above 4000
            // also starts NotificationService.
            long lastTS = prefs.getLong("dl", 0);
            int dailyUses = prefs.getInt("di", 0);
            dailyUses += sessionCounter;
            // A period lasts 2.4E9 ms, about 27.8 days (2,400,000,000 / 86,400,000). On reset the
            // count starts again at zero, dropping this session's sessionCounter as well. lastTS 0
            // means no period has started yet.
            if (lastTS == 0 || System.currentTimeMillis() - lastTS > 2.4E9)
            {
                // A new period starts at the current time. The thresholds below are only checked
                // while a period is still running.
                lastTS = System.currentTimeMillis();
                dailyUses = 0;
                prefsEditor.putLong("dl", lastTS);
            }
            else if (dailyUses > 2000)
            {
                prefsEditor.putBoolean("dj", true);
                if (dailyUses > 4000)
                {
                    Intent notIntent = new Intent(this, NotificationService.class);
                    startService(notIntent);
                }
            }
            prefsEditor.putInt("di", dailyUses).commit();
        }

        // Without the permission the location listeners are left registered and the permission
        // activity is opened instead.
        if ((Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
            // Both the GPS and the network listeners are removed here, since updateLocationUpdates
            // only ever removes the GPS one.
            if (locationManager != null)
            {
                locationManager.removeUpdates(gpsLocationListener);
                locationManager.removeUpdates(networkLocationListener);
            }
        }
        else
        {
            requestLocationPermission();
        }
    }

    /**
     * Accuracy changes are ignored; each reading is used as it arrives.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    /**
     * Only the two sensors from updateSensorListeners are registered, so every reading that is not
     * gravity or accelerometer is treated as the magnetometer.
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_GRAVITY || sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // Only the first three values are copied, into the arrays allocated at registration.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            gravityReceived = true;
        }
        else
        {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            geomagneticReceived = true;
        }
        // The heading is computed only once both vectors have arrived, and only while useSensorHeading
        // is set.
        if (gravityReceived && geomagneticReceived)
            if (instance != null && useSensorHeading)
                updateCompassDirection();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The key can be null when the preference file is cleared on newer Android versions. Only
        // "de" is handled, with the same default of 1 as reloadDirectionIndicator().
        if (key != null)
            switch (key)
            {
                // Reloading the direction indicator also re-registers the sensors and rechecks GPS
                // for the new source.
                case "de":
                    directionSource = prefs.getInt("de", 1);
                    reloadDirectionIndicator();
                    break;
            }
    }

    // Receive intents from the system
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // For cases when service is restarted after being killed.
        if (intent != null)
            if (intent.getAction() != null)
                switch (intent.getAction())
                {
                    // This manual toggle is saved to "b" but leaves the pending alarm alone, so
                    // the next scheduled switch still happens.
                    case "asd.vector.indicators.CHANGE_MODE":
                        nightMode = !nightMode;
                        prefsEditor.putBoolean("b", nightMode).commit();
                        refreshAllIndicators();
                        startForeground(1, buildNotification());
                        break;
                    // Items are added in a fixed order — mode, open app, hide/show, lock/unlock,
                    // then close unless "a" is set — and the click listener receives the position
                    // of the chosen item.
                    case "asd.vector.indicators.SHOW_DIALOG":
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppCompatDialogTheme);
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
                        if (nightMode)
                            arrayAdapter.add(getString(R.string.day_mode));
                        else
                            arrayAdapter.add(getString(R.string.night_mode));
                        arrayAdapter.add(getString(R.string.open_app));
                        if (indicatorsHidden)
                            arrayAdapter.add(getString(R.string.show_capital));
                        else
                            arrayAdapter.add(getString(R.string.hide));
                        if (locked)
                            arrayAdapter.add(getString(R.string.unlock));
                        else
                            arrayAdapter.add(getString(R.string.lock));
                        boolean dismissible = prefs.getBoolean("a", false);
                        if (!dismissible)
                            arrayAdapter.add(getString(R.string.close));

                        builder.setNegativeButton(getString(R.string.cancel), null);

                        builder.setAdapter(arrayAdapter, new ServiceMenuClickListener(this));
                        android.support.v7.app.AlertDialog dialog = builder.create();
                        // A service has no activity window, so the dialog is given a system alert
                        // window type in order to be shown.
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                        break;
                    case "asd.vector.indicators.STOP_SERVICE":
                        // stopSelf leads to onDestroy, which does all the cleanup.
                        stopSelf();
                        break;
                    case "asd.vector.indicators.DAY_MODE":
                        // DAY_MODE sets nightMode false, matching scheduleDayNightMode(). The
                        // follow-up NIGHT_MODE alarm always uses the stored "f" sunset, even when
                        // "cx" selects location-based times.
                        nightMode = false;
                        // The mode is saved and the indicators and notification are refreshed
                        // before the follow-up alarm is armed.
                        prefsEditor.putBoolean("b", nightMode).commit();
                        refreshAllIndicators();
                        startForeground(1, buildNotification());
                        if (prefs.getBoolean("c", true))
                        {
                            Calendar c = Calendar.getInstance();
                            Calendar c2 = Calendar.getInstance();
                            Intent intent2 = new Intent(this, IndicatorService.class);
                            String sunset = prefs.getString("f", "19:30");
                            String[] sunsetArr = sunset.split(":");
                            int sunsetHour = Integer.valueOf(sunsetArr[0]);
                            int sunsetMinute = Integer.valueOf(sunsetArr[1]);
                            intent2.setAction("asd.vector.indicators.NIGHT_MODE");
                            // The new PendingIntent equals any earlier NIGHT_MODE one, so the
                            // cancel below removes a duplicate before the alarm is set again.
                            modeAlarmIntent = PendingIntent.getService(this, 0, intent2, 0);
                            c.setTimeInMillis(System.currentTimeMillis());
                            c.set(Calendar.HOUR_OF_DAY, sunsetHour);
                            c.set(Calendar.MINUTE, sunsetMinute);
                            if (c.before(c2))
                            {
                                c.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            alarmManager.cancel(modeAlarmIntent);
                            alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), modeAlarmIntent);
                        }
                        break;
                    case "asd.vector.indicators.NIGHT_MODE":
                        // NIGHT_MODE sets nightMode true and schedules DAY_MODE at the stored "e"
                        // sunrise, again ignoring "cx".
                        nightMode = true;
                        // Mirrors DAY_MODE, saving "b" as true before the DAY_MODE alarm is armed.
                        prefsEditor.putBoolean("b", nightMode).commit();
                        refreshAllIndicators();
                        startForeground(1, buildNotification());
                        if (prefs.getBoolean("c", true))
                        {
                            Calendar c = Calendar.getInstance();
                            Calendar c2 = Calendar.getInstance();
                            Intent intent2 = new Intent(this, IndicatorService.class);
                            String sunrise = prefs.getString("e", "07:30");
                            String[] sunriseArr = sunrise.split(":");
                            int sunriseHour = Integer.valueOf(sunriseArr[0]);
                            int sunriseMinute = Integer.valueOf(sunriseArr[1]);
                            intent2.setAction("asd.vector.indicators.DAY_MODE");
                            // Replacing the field here means a later scheduleDayNightMode or
                            // onDestroy cancels this alarm.
                            modeAlarmIntent = PendingIntent.getService(this, 0, intent2, 0);
                            c.setTimeInMillis(System.currentTimeMillis());
                            c.set(Calendar.HOUR_OF_DAY, sunriseHour);
                            c.set(Calendar.MINUTE, sunriseMinute);
                            if (c.before(c2))
                            {
                                c.add(Calendar.DAY_OF_YEAR, 1);
                            }
                            alarmManager.cancel(modeAlarmIntent);
                            alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), modeAlarmIntent);
                        }
                        break;
                    case "asd.vector.indicators.HIDE_SERVICE":
                        // Launched from pressing the notification buttons
                        if (intent.getExtras() == null)
                        {
                            // An intent with no extras comes from the notification button and
                            // toggles the user flag.
                            applyIndicatorState(0);
                            Log.d("IndicatorService", "toggle");
                        }
                        else if (intent.getBooleanExtra("toggle", false))
                        {
                            // A "toggle" extra toggles the activation flag; otherwise the "h"
                            // extra, defaulting to true, sets that flag directly.
                            applyIndicatorState(3);
                        }
                        else
                        {
                            setIndicatorsHidden(intent.getBooleanExtra("h", true), 3);
                        }
                        break;
                    case "asd.vector.indicators.LOCK_INDICATORS":
                        // The new state is saved as "dd" so onCreate restores it, and the
                        // notification is rebuilt to offer the opposite action.
                        locked = !locked;
                        prefsEditor.putBoolean("dd", locked).commit();
                        startForeground(1, buildNotification());
                        break;
                }
        // Restart the service if it gets killed.
        return Service.START_STICKY;
    }

    /**
     * The first call opens MainActivity with showRestartText in a new task, which a service needs
     * to start an activity; later calls only stop. Either way the service stops.
     */
    public void requestLocationPermission()
    {
        Log.d("IndicatorService", "REQUESTING PERMISSION");
        if (permissionRequested)
        {
            stopSelf();
        }
        else
        {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("showRestartText", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            permissionRequested = true;
            stopSelf();
        }
    }

    /**
     * Recreates the speed indicator from the preferences, then updates the GPS location listener.
     *
     * @see IndicatorService#refreshSpeedIndicator()
     */
    // Reloading the appropriate indicators
    public void reloadSpeedIndicator()
    {
        // "r" defaults to true, so speed is the only indicator on by default.
        speedEnabled = prefs.getBoolean("r", true);
        int mode = prefs.getInt("p", 0);
        // Speed indicator extras need both "bt" and mode "p" == 1.
        activated = prefs.getBoolean("bt", false) && mode == 1;
        // The old view is taken off the window before it is replaced, so two speed views never
        // stack. The new one starts with the current four hide reasons and is shown only when none
        // apply and no permission is missing.
        if (speedIndicator != null)
            speedIndicator.removeFromWindow();
        speedIndicator = null;
        if (speedEnabled)
        {
            speedIndicator = new SpeedIndicator(this, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);
            if (!indicatorsHidden && !permissionMissing)
                speedIndicator.show();
        }
        updateLocationUpdates();
    }

    /**
     * Same pattern as the speed reload: the old view is hidden, and a new one is created and shown
     * only when enabled, visible and permitted.
     */
    public void reloadAltitudeIndicator()
    {
        altitudeEnabled = prefs.getBoolean("ae", false);
        if (altitudeIndicator != null)
            altitudeIndicator.hide();
        this.altitudeIndicator = null;
        if (altitudeEnabled)
        {
            this.altitudeIndicator = new AltitudeIndicator(this, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);
            if (!indicatorsHidden && !permissionMissing)
                this.altitudeIndicator.show();
        }
        updateLocationUpdates();
    }

    public void reloadDirectionIndicator()
    {
        directionEnabled = prefs.getBoolean("ar", false);
        directionSource = prefs.getInt("de", 1);
        // directionSource 0: GPS only, no sensors and no heading updates. Mode 1: sensors, with
        // the compass not needing GPS. Mode 2: sensors and GPS, with heading updates only while
        // hasRecentFix is false.
        useSensorHeading = directionSource == 1 || (directionSource == 2 && !hasRecentFix);
        // The old view is hidden before the listeners change. Sensors are updated before GPS,
        // because the GPS decision also depends on directionSource.
        if (directionIndicator != null)
            directionIndicator.hide();
        this.directionIndicator = null;
        if (directionEnabled)
        {
            this.directionIndicator = new DirectionIndicator(this, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);
            if (!indicatorsHidden && !permissionMissing)
                this.directionIndicator.show();
        }
        updateSensorListeners();
        updateLocationUpdates();
    }

    /**
     * Reads "bc", replaces the coordinates view and rechecks GPS.
     */
    public void reloadCoordinatesIndicator()
    {
        coordinatesEnabled = prefs.getBoolean("bc", false);
        if (coordinatesIndicator != null)
            coordinatesIndicator.hide();
        this.coordinatesIndicator = null;
        if (coordinatesEnabled)
        {
            this.coordinatesIndicator = new CoordinatesIndicator(this, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);
            if (!indicatorsHidden && !this.permissionMissing)
                this.coordinatesIndicator.show();
        }
        updateLocationUpdates();
    }

    public void reloadSpeedLimitIndicator()
    {
        // These fields go back to the same values they start with, so no lookup state from an
        // earlier speed limit indicator carries over.
        lastLookupTime = 0;
        lastLatitude = 0;
        lastLongitude = 0;
        // Like the speed indicator extras, this needs mode "p" == 1 as well as "bu".
        speedLimitEnabled = prefs.getBoolean("bu", false) && prefs.getInt("p", 0) == 1;
        // The old speed limit view is hidden with hideView before the field is cleared.
        if (speedLimitIndicator != null)
            speedLimitIndicator.hideView();
        speedLimitIndicator = null;
        if (speedLimitEnabled)
        {
            this.speedLimitIndicator = new SpeedLimitIndicator(this, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);
            if (!indicatorsHidden && !permissionMissing)
                this.speedLimitIndicator.show();
        }
        updateLocationUpdates();
    }

    /**
     * The refresh methods only restyle an existing view, for example after a mode change; they do
     * not recreate anything.
     */
    public void refreshSpeedIndicator()
    {
        if (speedIndicator != null)
            speedIndicator.applyStyle();
    }

    /**
     * Sets the flag to an explicit value instead of toggling it, for example (true, 1) while a
     * call is active. As with the toggle, showing with flag 0 also clears hiddenByActivation, and
     * flags outside 0..3 only recompute the combined state and repost the notification.
     */
    public void setIndicatorsHidden(boolean hidden, int flag)
    {
        if (speedIndicator != null)
            speedIndicator.setFlag(hidden, flag);
        if (speedLimitIndicator != null)
            speedLimitIndicator.setFlag(hidden, flag);
        if (altitudeIndicator != null)
            altitudeIndicator.setFlag(hidden, flag);
        if (directionIndicator != null)
            directionIndicator.setFlag(hidden, flag);
        if (coordinatesIndicator != null)
            coordinatesIndicator.setFlag(hidden, flag);
        switch (flag)
        {
            case 0:
                hiddenByUser = hidden;
                if (!hidden)
                    hiddenByActivation = false;
                break;
            case 1:
                hiddenForCall = hidden;
                break;
            case 2:
                hiddenWhileEditing = hidden;
                break;
            case 3:
                hiddenByActivation = hidden;
                break;
        }
        indicatorsHidden = (hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation);
        startForeground(1, buildNotification());
    }

    /**
     * Restyles the speed limit view if it exists.
     */
    public void refreshSpeedLimitIndicator()
    {
        if (speedLimitIndicator != null)
            speedLimitIndicator.applyStyle();
    }

    public void refreshAltitudeIndicator()
    {
        if (altitudeIndicator != null)
            altitudeIndicator.applyStyle();
    }

    public void refreshDirectionIndicator()
    {
        if (directionIndicator != null)
            directionIndicator.applyStyle();
    }

    public void refreshCoordinatesIndicator()
    {
        if (coordinatesIndicator != null)
            coordinatesIndicator.applyStyle();
    }

    /**
     * Forwards to each existing indicator, covering all five.
     */
    public void checkAllDataVisibility()
    {
        if (speedIndicator != null)
            speedIndicator.checkDataVisibility();
        if (altitudeIndicator != null)
            altitudeIndicator.checkDataVisibility();
        if (directionIndicator != null)
            directionIndicator.checkDataVisibility();
        if (coordinatesIndicator != null)
            coordinatesIndicator.checkDataVisibility();
        if (speedLimitIndicator != null)
            speedLimitIndicator.checkDataVisibility();
    }

    /**
     * Only the speed indicator has an alarm sound to reload.
     */
    public void reloadAlarmSound()
    {
        if (speedIndicator != null)
            speedIndicator.loadAlarmSound();
    }

    /**
     * Also reloads the speed limit indicator's settings.
     */
    public void reloadSpeedSettings()
    {
        // Settings are reloaded in place on the existing speed indicator, without recreating it.
        if (speedIndicator != null)
            speedIndicator.loadSettings();
        reloadSpeedLimitSettings();
    }

    /**
     * Reloads settings on the existing speed limit indicator; it is also reached through
     * reloadSpeedSettings.
     */
    public void reloadSpeedLimitSettings()
    {
        if (speedLimitIndicator != null)
            speedLimitIndicator.loadSettings();
    }

    /**
     * Reloads the altitude indicator's settings in place, if it exists.
     */
    public void reloadAltitudeSettings()
    {
        if (altitudeIndicator != null)
            altitudeIndicator.loadSettings();
    }

    /**
     * Reloads the coordinates indicator's settings in place, if it exists.
     */
    public void reloadCoordinatesSettings()
    {
        if (coordinatesIndicator != null)
            coordinatesIndicator.loadSettings();
    }
}

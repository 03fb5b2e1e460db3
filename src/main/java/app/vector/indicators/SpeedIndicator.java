/*
 * Draws a floating speed readout as a window overlay and marks when the speed is over the limit,
 * optionally with an alarm sound. The constructor builds the views, reads the unit factor, shows a
 * placeholder, styles the layout, attaches SpeedTouchListener for dragging and tap-to-hide, and
 * loads the alarm sound. updateSpeed is the data path: it formats the number, tests the
 * tolerances, and on a change of overSpeed restyles through applyStyle and updateTextColors. The
 * view is in the window only while all six hide flags set through setFlag are false. After
 * destroy, most methods skip their work through the inherited destroyed flag.
 */
package app.vector.indicators;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.vector.indicators.utils.SetHolder;

import java.util.Set;

/**
 * The Speed Indicator, it displays your speed (and changes style when you are above speed limit).
 */
public class SpeedIndicator extends BaseIndicator {

    private LinearLayout rootLayout;
    private TextView valueView;
    private TextView unitView;
    /**
     * A negative value means no speed is known; updateSpeed then shows " - " and may set the
     * no-data hide flag.
     */
    private double currentSpeed = -1f;
    /**
     * Limit used by the first updateSpeed call from the constructor, before a real limit is passed
     * in.
     */
    private double speedLimit = 1000f;
    /**
     * Indexed by the size setting "v" (default 5), so valid sizes are 0 to 9; size 5 picks
     * circle_white_100.
     */
    private int[] circleDrawables = {R.drawable.circle_white_50, R.drawable.circle_white_60, R.drawable.circle_white_70,
            R.drawable.circle_white_80, R.drawable.circle_white_90, R.drawable.circle_white_100, R.drawable.circle_white_110,
            R.drawable.circle_white_120, R.drawable.circle_white_130, R.drawable.circle_white_140};    //Array with all the drawables for the different sizes
    /**
     * Flips only when the speed crosses a threshold, so restyling and the alarm happen once per
     * crossing and not on every update.
     */
    private boolean overSpeed = false;
    /**
     * Only the rectangle layout has this view; it stays null in circle style, and applyStyle
     * touches it only in the rectangle branch.
     */
    private TextView heightKeepView;
    /**
     * Time of the last alarm in milliseconds, keeping alarms at least 30 seconds apart.
     */
    private long lastAlarmTime = 0;
    /**
     * Null while sound is disabled or after release; loadAlarmSound creates it only when
     * soundEnabled is true, and updateSpeed plays it only then.
     */
    private SoundPool soundPool;
    private boolean soundEnabled;
    private int soundId;
    /**
     * Multiplier from the incoming speed to the displayed unit, read from "u" with default 3.6.
     */
    private double speedFactor;
    /**
     * Posted with a delay by setFlag when the tap-hide flag is set, and removed whenever that flag
     * changes or the view is taken out of the window.
     */
    private Runnable hideRunnable = new SpeedUnhideRunnable(this);

    public SpeedIndicator(Context context, boolean hiddenByUser, boolean hiddenForCall, boolean hiddenWhileEditing, boolean hiddenByActivation) {
        super(context, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);
        // initViews must come before loadSettings, which writes unitView and measures rootLayout.
        initViews();
        loadSettings();
        // With currentSpeed still -1 this shows " - " until real data arrives.
        updateSpeed(currentSpeed, speedLimit);  //So speed is not empty at the beginning
        applyStyle();
        SpeedTouchListener touchListener = new SpeedTouchListener(this);
        rootLayout.setOnTouchListener(touchListener);
        loadAlarmSound();
    }

    /**
     * Sets the color of the textViews based on style and if you are above speed limit or not
     */
    private void updateTextColors() {
        if (!destroyed) {
            // Dark theme reads "tcnsl" or "tcns", both defaulting to white; otherwise "tcdsl"
            // defaults to white and "tcds" to black; value and unit always get the same colour.
            if (prefs.getBoolean("b", false)) {                   //If you have dark themes enabled
                if (overSpeed) { //If you are OVER speed limit
                    valueView.setTextColor(prefs.getInt("tcnsl", Color.WHITE));
                    unitView.setTextColor(prefs.getInt("tcnsl", Color.WHITE));
                } else {
                    valueView.setTextColor(prefs.getInt("tcns", Color.WHITE));
                    unitView.setTextColor(prefs.getInt("tcns", Color.WHITE));
                }
            } else {
                if (overSpeed) {
                    valueView.setTextColor(prefs.getInt("tcdsl", Color.WHITE));
                    unitView.setTextColor(prefs.getInt("tcdsl", Color.WHITE));
                } else {
                    valueView.setTextColor(prefs.getInt("tcds", Color.BLACK));
                    unitView.setTextColor(prefs.getInt("tcds", Color.BLACK));
                }

            }
        }
    }

    /**
     * Release the soundPool and null it
     */
    private void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
        }
        // Nulling after release lets the check above skip a second release of the same pool.
        soundPool = null;
    }

    @Override
    protected void initViews() {
        if (!destroyed) {
            // The "t" value here and in applyStyle must agree, since applyStyle uses
            // heightKeepView only in the rectangle branch.
            if (prefs.getBoolean("t", false)) { //If using circle style
                rootLayout = (LinearLayout) View.inflate(context, R.layout.circle_speed_altitude, null);
                valueView = (TextView) rootLayout.findViewById(R.id.textValue);
                unitView = (TextView) rootLayout.findViewById(R.id.textUM);
                heightKeepView = null;
            } else {
                rootLayout = (LinearLayout) View.inflate(context, R.layout.rectangle_speed_altitude, null);
                valueView = (TextView) rootLayout.findViewById(R.id.textValue);
                unitView = (TextView) rootLayout.findViewById(R.id.textUM);
                heightKeepView = (TextView) rootLayout.findViewById(R.id.heightKeepText);
            }
        }
    }

    /**
     * Update speed (and eventually play an alarm sound depending on speed limit and alarm sounds
     * settings)
     *
     * @param speed speed from GPS (in m/s)
     * @param limit speed limit
     */
    public void updateSpeed(double speed, double limit) {
        if (!destroyed) {
            this.currentSpeed = speed;
            this.speedLimit = limit;
            if (speed >= 0) {
                // For example 10 with factor 3.6 shows "36"; "%.0f" rounds to whole units using
                // the default locale.
                valueView.setText(String.format("%.0f", speed * speedFactor));
                // Any valid reading clears the no-data flag, even when hiding on no data is off.
                setFlag(false, 4);
            } else {
                valueView.setText(" - ");
                // Hides only if checkDataVisibility turned hiding on no data on; otherwise the
                // placeholder stays visible.
                if (hideWhenNoData) {
                    setFlag(true, 4);
                }
            }
            //-----------------------------Alarm sound handling-----------------------------------
            double speedTolerance = (double) prefs.getFloat("da", 0f);   //Speed tolerance
            // "db" is stored as an int but held as a double, so 20 / 100 gives 0.2 and not 0.
            double percentTolerance = (double) prefs.getInt("db", 0);
            // With limit 50, "da" 5 and "db" 20 the thresholds are 55 and 50 * 1.2 = 60; in this
            // mode 58 stays normal, 61 goes over, and dropping to 59 clears overSpeed because it
            // is no longer above both.
            if (prefs.getBoolean("dc", true)) {                       //Over limit only when both tolerances are exceeded
                if (currentSpeed > (limit + speedTolerance) && (currentSpeed > limit * (1 + (percentTolerance / 100))) && !overSpeed) {
                    overSpeed = true;
                    applyStyle();
                    // The sound plays only on the transition into overSpeed and at most once per
                    // 30 seconds; a crossing inside that window only restyles.
                    if (soundEnabled && System.currentTimeMillis() - lastAlarmTime > 30000) {
                        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                        lastAlarmTime = System.currentTimeMillis();
                    }
                } else if (((currentSpeed <= (limit + speedTolerance)) || (currentSpeed <= limit * (1 + (percentTolerance / 100)))) && overSpeed) {
                    overSpeed = false;
                    applyStyle();
                }
            } else {                                                // Over limit when either tolerance is exceeded
                // With the same numbers this mode goes over at 56, above either threshold, and
                // clears only at 55 or below, where both conditions hold.
                if (((currentSpeed > (limit + speedTolerance)) || (currentSpeed > limit * (1 + (percentTolerance / 100)))) && !overSpeed) {
                    overSpeed = true;
                    applyStyle();
                    if (soundEnabled && System.currentTimeMillis() - lastAlarmTime > 30000) {
                        soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                        lastAlarmTime = System.currentTimeMillis();
                    }
                } else if (((currentSpeed <= (limit + speedTolerance)) && currentSpeed <= limit * (1 + (percentTolerance / 100))) && overSpeed) {
                    overSpeed = false;
                    applyStyle();
                }
            }
            //------------------------------------------------------------------------------------
        }
    }

    @Override
    protected void setFlag(boolean value, int flag) {
        if (!destroyed) {
            // Flag 0 sets hiddenByUser, 1 hiddenForCall, 2 hiddenWhileEditing, 3
            // hiddenByActivation, 4 hiddenForNoData and 5 hiddenByTap; any other number changes no
            // flag but still re-evaluates visibility below.
            switch (flag) {
                case 0:
                    hiddenByUser = value;
                    // Showing by the user also clears hiddenByActivation, so one user action
                    // undoes both.
                    if (!value) {
                        hiddenByActivation = false;
                    }
                    break;
                case 1:
                    hiddenForCall = value;
                    break;
                case 2:
                    hiddenWhileEditing = value;
                    break;
                case 3:
                    hiddenByActivation = value;
                    break;
                case 4:
                    hiddenForNoData = value;
                    break;
                case 5:
                    // Removing first means repeated taps restart the delay instead of stacking
                    // runnables.
                    handler.removeCallbacks(hideRunnable);
                    hiddenByTap = value;
                    if (value)  //If value is true, add the delayed runnable for hiding the indicator
                        handler.postDelayed(hideRunnable, (Integer.valueOf(prefs.getString("d", "5"))) * 1000);
                    break;
            }
            try {
                if (hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation || hiddenForNoData || hiddenByTap) { //If indicator should be hidden for any reason
                    // viewAdded guards both directions, so the view is never added twice or
                    // removed when absent.
                    if (viewAdded) {
                        windowManager.removeView(rootLayout);
                        viewAdded = false;
                    }
                    hidden = true;
                } else {
                    if (!viewAdded) {
                        windowManager.addView(rootLayout, layoutParams);
                        viewAdded = true;
                    }
                    hidden = false;
                }
            } catch (SecurityException e) {
                destroy();
                if (IndicatorService.getInstance() != null) {
                    IndicatorService.getInstance().requestLocationPermission();
                }
            }
        }
    }

    @Override
    protected void updateLayout() {
        if (!destroyed) {
            try {
                // Only an attached view is updated; a hidden indicator keeps the new layoutParams
                // until addView uses them.
                if (viewAdded) {
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                }
            } catch (SecurityException e) {
                destroy();
                if (IndicatorService.getInstance() != null) {
                    IndicatorService.getInstance().requestLocationPermission();
                }
            }
        }
    }

    /**
     * Applies the style for this indicator
     */
    @Override
    protected void applyStyle() {
        if (!destroyed) {
            // Sizes scale by 1 + (size - 5) / 10, so size 7 gives 1.2: 48 dp value text, 16.8 dp
            // unit text, and 84 dp unit padding in circle style or 90 dp minimum width in
            // rectangle style.
            int size = prefs.getInt("v", 5);
            boolean darkTheme = prefs.getBoolean("b", false);                  //If user has selected drak theme

            if (prefs.getBoolean("t", false)) { //If circle style is enabled
                // Context.getDrawable(int) exists from API 21; older versions go through
                // Resources.
                Drawable d = (Build.VERSION.SDK_INT >= 21) ? context.getDrawable(circleDrawables[size]) : context.getResources().getDrawable(circleDrawables[size]);
                if (darkTheme) {
                    if (overSpeed) { //If you are OVER speed limit
                        // MULTIPLY tints the white drawable with the chosen colour: "bcnsl" or
                        // "bcns" in dark theme, "bcdsl" or "bcds" otherwise, each with its own
                        // default.
                        d.setColorFilter(prefs.getInt("bcnsl", 0xFFB71C1C), PorterDuff.Mode.MULTIPLY);
                    } else {
                        d.setColorFilter(prefs.getInt("bcns", 0xFF212121), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    if (overSpeed) {
                        d.setColorFilter(prefs.getInt("bcdsl", 0xFFF44336), PorterDuff.Mode.MULTIPLY);
                    } else {
                        d.setColorFilter(prefs.getInt("bcds", Color.WHITE), PorterDuff.Mode.MULTIPLY);
                    }
                }
                // setBackground exists from API 16; older versions use the deprecated setter.
                if (Build.VERSION.SDK_INT >= 16) {
                    rootLayout.setBackground(d);
                } else {
                    rootLayout.setBackgroundDrawable(d);
                }
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (40f * (1f + ((float) (size - 5) / 10f))));
                unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * (1f + ((float) (size - 5) / 10f)));
                unitView.setPadding(0, dpToPx(Math.round((float) (70f * (1f + ((float) (size - 5) / 10f))))), 0, 0);
            } else {
                Drawable d = (Build.VERSION.SDK_INT >= 21) ? context.getDrawable(R.drawable.rectangle) : context.getResources().getDrawable(R.drawable.rectangle);
                if (darkTheme) {
                    if (overSpeed) { //If you are OVER speed limit
                        d.setColorFilter(prefs.getInt("bcnsl", 0xFFB71C1C), PorterDuff.Mode.MULTIPLY);
                    } else {
                        d.setColorFilter(prefs.getInt("bcns", 0xFF212121), PorterDuff.Mode.MULTIPLY);
                    }
                } else {
                    if (overSpeed) {
                        d.setColorFilter(prefs.getInt("bcdsl", 0xFFF44336), PorterDuff.Mode.MULTIPLY);
                    } else {
                        d.setColorFilter(prefs.getInt("bcds", Color.WHITE), PorterDuff.Mode.MULTIPLY);
                    }
                }
                if (Build.VERSION.SDK_INT >= 16) {
                    rootLayout.setBackground(d);
                } else {
                    rootLayout.setBackgroundDrawable(d);
                }
                valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (40f * (1f + ((float) (size - 5) / 10f))));
                unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * (1f + ((float) (size - 5) / 10f)));
                heightKeepView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (40f * (1f + ((float) (size - 5) / 10f))));
                valueView.setMinWidth(dpToPx(Math.round((float) (75f * (1f + ((float) (size - 5) / 10f))))));
                unitView.setPadding(0, dpToPx(Math.round((float) (18f * (1f + ((float) (size - 5) / 10f))))), 0, 0);
            }
            // Size and padding change the layout, so measureLayout refreshes viewWidth and
            // viewHeight before clampPosition runs.
            updateTextColors();
            measureLayout();
            clampPosition();
        }
    }

    @Override
    protected void loadSettings() {
        if (!destroyed) {
            speedFactor = (double) prefs.getFloat("u", 3.6f);
            boolean showUnit = prefs.getBoolean("s", true);       //If speed unit should be shown inside indicator
            // Re-running updateSpeed with the stored speed and limit redraws the number in the new
            // unit and re-checks the limit.
            updateSpeed(currentSpeed, speedLimit); //If speed is being displayed now, it will be refreshed
            if (showUnit) {
                // The label comes from an exact comparison with the stored factor; any value other
                // than 1, 3.6 or 2.236936 is labelled as knots.
                if (speedFactor == 1d) {
                    unitView.setText(R.string.mps);
                } else if (speedFactor == 3.6f) {
                    unitView.setText(R.string.kmh);

                } else if (speedFactor == 2.236936f) {
                    unitView.setText(R.string.mph);
                } else {
                    unitView.setText(R.string.kn);
                }
            } else {
                unitView.setText("");
            }
            measureLayout();
            clampPosition();
            // The clamped position is saved under "aa" and "ab" in portrait and "ac" and "ad"
            // otherwise, the keys loadPosition and SpeedTouchListener also use.
            if (portrait) {
                prefsEditor.putInt("aa", layoutParams.x).putInt("ab", layoutParams.y).commit();
            } else {
                prefsEditor.putInt("ac", layoutParams.x).putInt("ad", layoutParams.y).commit();
            }
        }
    }

    public void show() {
        if (!destroyed) {
            try {
                if (!viewAdded) {
                    windowManager.addView(rootLayout, layoutParams);
                    viewAdded = true;
                    // Colours and size are refreshed only when the view is actually added.
                    updateTextColors();
                    measureLayout();
                }
            } catch (SecurityException e) {
                destroy();
                if (IndicatorService.getInstance() != null) {
                    IndicatorService.getInstance().requestLocationPermission();
                }
            }
        }
    }

    @Override
    public void checkDataVisibility() {
        if (!destroyed) {
            if (Build.VERSION.SDK_INT >= 11) {
                // getStringSet exists from API 11; older versions read the boolean "cls" instead.
                Set<String> dataSet = prefs.getStringSet("cl", SetHolder.defaultSet);
                if (dataSet != null) {
                    String[] set = dataSet.toArray(new String[dataSet.size()]);
                    // A non-matching entry sets false and "speed" sets true and stops, so the
                    // result is true exactly when the set holds "speed"; an empty set leaves the
                    // old value.
                    for (String aSet : set) {
                        if (aSet.equals("speed")) {
                            hideWhenNoData = true;
                            break;
                        } else {
                            hideWhenNoData = false;

                        }
                    }
                }
                // Turning the option off clears the no-data flag so an indicator hidden for
                // missing data reappears; the null check skips this before the views exist.
                if (!hideWhenNoData)     //If hide when no data should be disabled, also show speedIndicator
                    if (rootLayout != null) {
                        setFlag(false, 4);
                    }
                Log.d("SpeedIndicator", "hide when no data " + hideWhenNoData);
            } else {
                hideWhenNoData = prefs.getBoolean("cls", false);
                Log.d("SpeedIndicator", "hide when no data old " + hideWhenNoData);
            }
        }
    }

    @Override
    protected void measureLayout() {
        if (!destroyed) {
            // Passing 0 for both specs means UNSPECIFIED, so the layout reports its natural size.
            rootLayout.measure(0, 0);
            viewWidth = rootLayout.getMeasuredWidth();
            viewHeight = rootLayout.getMeasuredHeight();
        }
    }

    public void removeFromWindow() {
        // The pending tap-hide runnable is cancelled before the destroyed check, so it is removed
        // even after destroy.
        handler.removeCallbacks(hideRunnable);
        if (!destroyed) {
            try {
                if (viewAdded) {
                    windowManager.removeView(rootLayout);
                    viewAdded = false;
                }
            } catch (SecurityException e) {
                destroy();
                if (IndicatorService.getInstance() != null) {
                    IndicatorService.getInstance().requestLocationPermission();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void loadAlarmSound() {
        if (!destroyed) {
            // R.raw.alarm is the fallback when the stored id matches none of the buttons, for
            // example -1 when no button was checked.
            int sound = R.raw.alarm;
            soundEnabled = prefs.getBoolean("ck", false);
            // The old pool is released on every call, so turning sound off leaves soundPool null.
            releaseSoundPool();  //If a soundPool already exists, release it and null it
            if (soundEnabled) {
                switch (prefs.getInt("cm", R.id.radioButton_bike_horn)) {
                    case R.id.radioButton_air_horn:
                        sound = R.raw.air_horn;
                        break;
                    case R.id.radioButton_alarm:
                        sound = R.raw.alarm;
                        break;
                    case R.id.radioButton_bell:
                        sound = R.raw.bell;
                        break;
                    case R.id.radioButton_bike_horn:
                        sound = R.raw.bike_horn;
                        break;
                    case R.id.radioButton_cat1:
                        sound = R.raw.cat;
                        break;
                    case R.id.radioButton_cat2:
                        sound = R.raw.cat2;
                        break;
                    case R.id.radioButton_cow:
                        sound = R.raw.cow;
                        break;
                    case R.id.radioButton_crow:
                        sound = R.raw.crow;
                        break;
                    case R.id.radioButton_duck:
                        sound = R.raw.duck;
                        break;
                    case R.id.radioButton_glass:
                        sound = R.raw.glass_ting;
                        break;
                    case R.id.radioButton_stag:
                        sound = R.raw.red_stag;
                        break;
                    case R.id.radioButton_rooster:
                        sound = R.raw.rooster;
                        break;
                    case R.id.radioButton_siren1:
                        sound = R.raw.siren;
                        break;
                    case R.id.radioButton_siren2:
                        sound = R.raw.siren2;
                        break;
                    case R.id.radioButton_buzz1:
                        sound = R.raw.buzz;
                        break;
                    case R.id.radioButton_buzz2:
                        sound = R.raw.buzz2;
                        break;
                }
                // Both branches use a single stream: API 21 and later use the builder with
                // sonification and navigation guidance attributes, older versions the notification
                // stream.
                if (Build.VERSION.SDK_INT >= 21) {
                    soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE).build()).build();
                    soundId = soundPool.load(context, sound, 1);
                } else {
                    soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
                    soundId = soundPool.load(context, sound, 1);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // removeFromWindow only acts while destroyed is false, so destroyed must be set last or
        // the view would stay in the window.
        super.destroy();
        removeFromWindow();
        releaseSoundPool();
        rootLayout = null;
        destroyed = true;
    }

    @Override
    protected void loadPosition() {
        if (!destroyed) {
            // Positions default to 0, 0 when nothing is stored for the current orientation.
            if (portrait) {
                layoutParams.x = prefs.getInt("aa", 0);
                layoutParams.y = prefs.getInt("ab", 0);
            } else {
                layoutParams.x = prefs.getInt("ac", 0);
                layoutParams.y = prefs.getInt("ad", 0);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the inherited handling runs; this indicator adds nothing of its own.
        super.onSharedPreferenceChanged(sharedPreferences, s);

    }

}

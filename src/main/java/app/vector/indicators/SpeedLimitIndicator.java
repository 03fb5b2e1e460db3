/*
 * Shows the current speed limit as a floating window overlay, drawn as one of three layouts (a
 * limit sign, a circle with a unit label, or a rectangle) chosen by the "bv" and "bx" preferences.
 * The constructor inflates the layout, loads the unit factor, styles the views and then displays
 * the stored value. setSpeedLimit converts incoming m/s values with speedFactor. Visibility is the
 * OR of six hide flags kept by setFlag, which adds or removes the view through the window manager.
 * Most methods do nothing once destroyed is set, and a SecurityException from the window manager
 * destroys the indicator and asks IndicatorService for location permission.
 */
package app.vector.indicators;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import app.vector.indicators.utils.SetHolder;

/**
 * Speed limit indicator
 */
public class SpeedLimitIndicator extends BaseIndicator {


    /**
     * The main layout of speed limit indicator
     */
    private LinearLayout speedLayout;

    /**
     * The TextView showing speed number
     */
    private TextView valueText;
    /**
     * The TextView showing measure unit
     */
    private TextView unitText;

    /**
     * Extra TextView of the rectangle layout, sized like the value text
     */
    private TextView heightText;

    /**
     * The factor to multiply to m/s to obtain the needed measure unit
     */
    private double speedFactor;

    /**
     * The set of the drawable resources for the circle-shaped speed limit indicator with night mode disabled
     */
    private final int[] dayBackgrounds = {
            R.drawable.circle_limit_day_40,
            R.drawable.circle_limit_day_50,
            R.drawable.circle_limit_day_60,
            R.drawable.circle_limit_day_70,
            R.drawable.circle_limit_day_80,
            R.drawable.circle_limit_day_90,
            R.drawable.circle_limit_day_100,
            R.drawable.circle_limit_day_110,
            R.drawable.circle_limit_day_120,
            R.drawable.circle_limit_day_130
    };
    /**
     * The set of the drawable resources for the circle-shaped speed limit indicator with night mode enabled
     */
    private final int[] nightBackgrounds = {
            R.drawable.circle_limit_night_40,
            R.drawable.circle_limit_night_50,
            R.drawable.circle_limit_night_60,
            R.drawable.circle_limit_night_70,
            R.drawable.circle_limit_night_80,
            R.drawable.circle_limit_night_90,
            R.drawable.circle_limit_night_100,
            R.drawable.circle_limit_night_110,
            R.drawable.circle_limit_night_120,
            R.drawable.circle_limit_night_130
    };
    /**
     * The set of the drawable resources for the circle-shaped speed limit indicator filled with white
     */
    private final int[] whiteBackgrounds = {
            R.drawable.circle_white_50,
            R.drawable.circle_white_60,
            R.drawable.circle_white_70,
            R.drawable.circle_white_80,
            R.drawable.circle_white_90,
            R.drawable.circle_white_100,
            R.drawable.circle_white_110,
            R.drawable.circle_white_120,
            R.drawable.circle_white_130,
            R.drawable.circle_white_140
    };

    /**
     * The current speed limit value; 1000 when there is no data
     */
    private double speedLimit = 1000;

    /**
     * Runnable that ends the timed display started by a tap
     */
    private final Runnable hideTask = new SpeedLimitUnhideRunnable(this);


    /**
     * Create and setup speed limit indicator
     */
    @SuppressLint("CommitPrefEdits")
    public SpeedLimitIndicator(Context context, boolean hiddenByUser, boolean hiddenForCall, boolean hiddenWhileEditing, boolean hiddenByActivation) {

        // The base constructor must run first, because prefs, context, handler and the other
        // shared fields used below come from BaseIndicator.
        super(context, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);

        // Views are inflated before loadSettings because loadSettings writes into valueText and
        // unitText.
        initViews();
        loadSettings();
        applyStyle();  // applyStyle will call clamp view on screen and measureLayout
        // Shows the starting value, 1000, which is the no-data marker, so the text becomes " - "
        // until real data arrives.
        setSpeedLimit(speedLimit);


        // set drag on touch
        SpeedLimitTouchListener touchListener = new SpeedLimitTouchListener(this);
        // The listener only moves the layout; the window manager adds the view later, through
        // setFlag or show.
        speedLayout.setOnTouchListener(touchListener);

    }

    /**
     * Apply text colors to textviews
     */
    private void applyTextColor() {
        // Only valueText is colored when "bv" is set, because that layout has no unitText (it is
        // null).
        if (!destroyed) {
            boolean daySetsNight = prefs.getBoolean("bv", true);
            boolean night = prefs.getBoolean("b", false);

            // Colorize texts
            if (daySetsNight && night) {
                // Builds white with the alpha taken from "cj". For example, 128 gives 0x80FFFFFF,
                // and 255 gives fully opaque white.
                int color = 0xffffff | (prefs.getInt("cj", 255) << 24);
                valueText.setTextColor(color);
            } else if (daySetsNight) {
                int color = 0xffffff | (prefs.getInt("ci", 255) << 24);
                // Masking away the RGB bits leaves black with the alpha from "ci". For example,
                // 128 gives 0x80000000.
                valueText.setTextColor(0xff000000 & color);
            } else if (night) {
                // The plain color preferences are used as they are, with white as the night
                // default and black as the day default.
                valueText.setTextColor(prefs.getInt("tcnsli", Color.WHITE));
                unitText.setTextColor(prefs.getInt("tcnsli", Color.WHITE));
            } else {
                valueText.setTextColor(prefs.getInt("tcdsli", Color.BLACK));
                unitText.setTextColor(prefs.getInt("tcdsli", Color.BLACK));
            }
        }
    }

    @Override
    protected void initViews() {
        // The same "bv"/"bx" checks, in the same order, pick the branch in applyStyle and
        // loadSettings, and those branches use unitText and heightText only where this method set
        // them. The branches must stay in step, since these views are null in the other layouts.
        if (!destroyed) {
            // inflate the layout for the selected shape
            if (prefs.getBoolean("bv", true)) {
                speedLayout = (LinearLayout) View.inflate(context, R.layout.circle_speed_limit, null);
                valueText = (TextView) speedLayout.findViewById(R.id.textValue);
                unitText = null;
                heightText = null;
            } else if (prefs.getBoolean("bx", true)) {
                speedLayout = (LinearLayout) View.inflate(context, R.layout.circle_speed_altitude, null);
                valueText = (TextView) speedLayout.findViewById(R.id.textValue);
                unitText = (TextView) speedLayout.findViewById(R.id.textUM);
                heightText = null;
            } else {
                speedLayout = (LinearLayout) View.inflate(context, R.layout.rectangle_speed_altitude, null);
                valueText = (TextView) speedLayout.findViewById(R.id.textValue);
                unitText = (TextView) speedLayout.findViewById(R.id.textUM);
                // heightText exists only in the rectangle layout, where applyStyle gives it the
                // value text size.
                heightText = (TextView) speedLayout.findViewById(R.id.heightKeepText);
            }
        }

    }

    /**
     * Sets the speed limit indicator text. If no data is "-"
     *
     * @param value
     * The value of the speed limit indicator in m/s
     */
    public void setSpeedLimit(double value) {
        // The value is stored even when it means no data, so that loadSettings can redraw it after
        // the unit factor changes.
        if (!destroyed) {
            speedLimit = value;

            // Anything from 999 upward counts as no data. For example, 13.89 m/s with factor 3.6
            // gives 50.004, and "%.0f" prints it as "50".
            if (value < 999) {
                valueText.setText(String.format("%.0f", speedFactor * value));
                // A real value always clears the no-data flag, so an indicator hidden for missing
                // data shows up again.
                setFlag(false, 4);
            } else {
                valueText.setText(" - ");
                // The no-data flag is set only when hideWhenNoData is on, so otherwise the dash
                // stays visible.
                if (hideWhenNoData) setFlag(true, 4);
            }
        }
    }


    /**
     * Set a flag affecting indicator visibility.
     * If indicator should be visible, it is added to window. If not, it's removed
     *
     * @param value
     * boolean vaue to set the flag to
     * @param flag
     * the flag to be set, 0 to 5
     */
    @Override
    public void setFlag(boolean value, int flag) {
        // Flags map as follows: 0 is user, 1 is call, 2 is editing, 3 is activation, 4 is no data
        // and 5 is tap. Any other number changes no flag but still re-runs the visibility check
        // below.
        if (!destroyed) {
            switch (flag) {
                case 0:
                    // Clearing the user flag also clears the activation flag.
                    this.hiddenByUser = value;
                    if (!value)
                        this.hiddenByActivation = false;
                    break;
                case 1:
                    this.hiddenForCall = value;
                    break;
                case 2:
                    this.hiddenWhileEditing = value;
                    break;
                case 3:
                    this.hiddenByActivation = value;
                    break;
                case 4:
                    this.hiddenForNoData = value;
                    break;
                case 5:
                    // Any pending hideTask is cancelled first, so repeated taps restart the delay
                    // instead of stacking callbacks.
                    handler.removeCallbacks(hideTask);
                    this.hiddenByTap = value;
                    if (value)
                        handler.postDelayed(hideTask, Integer.valueOf(prefs.getString("d", "5")) * 1000);
                    break;
            }

            try {
                // The view is hidden if any one flag is set, and viewAdded keeps addView and
                // removeView from being called twice for the same state.
                if (this.hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation || hiddenForNoData || hiddenByTap) {
                    if (viewAdded) {
                        windowManager.removeView(speedLayout);
                        viewAdded = false;
                    }
                    this.hidden = true;
                } else {
                    if (!viewAdded) {
                        windowManager.addView(speedLayout, layoutParams);
                        viewAdded = true;
                    }
                    this.hidden = false;
                }
            } catch (SecurityException e) {
                // A failed window operation tears the indicator down rather than leaving a
                // half-attached view.
                destroy();
                if (IndicatorService.getInstance() != null)
                    IndicatorService.getInstance().requestLocationPermission();
            }
        }

    }

    /**
     * Updates the indicator layout
     */
    @Override
    protected void updateLayout() {
        if (!destroyed) {
            try {
                // updateViewLayout is only valid for a view currently on the window, so a detached
                // view keeps its new layoutParams until addView.
                if (viewAdded) {
                    windowManager.updateViewLayout(speedLayout, layoutParams);
                }
            } catch (SecurityException e) {
                destroy();
                if (IndicatorService.getInstance() != null)
                    IndicatorService.getInstance().requestLocationPermission();
            }
        }

    }

    /**
     * Applies the style on the indicator.
     * Called on start and when style changed from settings.
     */
    @Override
    public void applyStyle() {
        if (!destroyed) {
            // size is an index into the 10-entry background arrays, so the valid range is 0 to 9.
            // The same value scales the text. For example, the default 4 gives 40 × (1 + (4 −
            // 5)/10) = 36 dp, and 9 gives 56 dp.
            int size = prefs.getInt("by", 4);
            boolean night = prefs.getBoolean("b", false);

            if (prefs.getBoolean("bv", true)) {
                Drawable backgroundCircle;

                if (night) {
                    if (Build.VERSION.SDK_INT >= 21)
                        backgroundCircle = context.getDrawable(nightBackgrounds[size]);
                    else
                        backgroundCircle = context.getResources().getDrawable(nightBackgrounds[size]);
                    // A MULTIPLY filter with white keeps the sign's colors and only scales its
                    // alpha by the "ch" value.
                    backgroundCircle.setColorFilter(0xffffff | (prefs.getInt("ch", 255) << 24), PorterDuff.Mode.MULTIPLY);
                } else {
                    if (Build.VERSION.SDK_INT >= 21)
                        backgroundCircle = context.getDrawable(dayBackgrounds[size]);
                    else
                        backgroundCircle = context.getResources().getDrawable(dayBackgrounds[size]);
                    backgroundCircle.setColorFilter(0xffffff | (prefs.getInt("cg", 255) << 24), PorterDuff.Mode.MULTIPLY);
                }

                if (Build.VERSION.SDK_INT >= 16)
                    speedLayout.setBackground(backgroundCircle);
                else
                    speedLayout.setBackgroundDrawable(backgroundCircle);


                // Only the value text is sized here, because this layout has no unit text.
                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 * (1 + ((size - 5f) / 10)));
            } else if (prefs.getBoolean("bx", true)) {
                Drawable backgroundCircle;

                if (Build.VERSION.SDK_INT >= 21)
                    backgroundCircle = context.getDrawable(whiteBackgrounds[size]);
                else
                    backgroundCircle = context.getResources().getDrawable(whiteBackgrounds[size]);

                // A MULTIPLY filter on a white drawable tints it to the chosen color, with a dark
                // default at night and white by day.
                if (night)
                    backgroundCircle.setColorFilter(prefs.getInt("bcnsli", 0xFF212121), PorterDuff.Mode.MULTIPLY);
                else
                    backgroundCircle.setColorFilter(prefs.getInt("bcdsli", Color.WHITE), PorterDuff.Mode.MULTIPLY);

                if (Build.VERSION.SDK_INT >= 16)
                    speedLayout.setBackground(backgroundCircle);
                else
                    speedLayout.setBackgroundDrawable(backgroundCircle);

                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 * (1 + ((size - 5f) / 10)));
                unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * (1 + ((size - 5f) / 10)));
                // The top padding scales with size. For example, size 4 gives round(70 × 0.9) = 63
                // dp before dpToPx.
                unitText.setPadding(0, dpToPx(Math.round(70 * (1 + ((size - 5f) / 10)))), 0, 0);
            } else {
                Drawable backgroundRect;

                if (Build.VERSION.SDK_INT >= 21)
                    backgroundRect = context.getDrawable(R.drawable.rectangle);
                else
                    backgroundRect = context.getResources().getDrawable(R.drawable.rectangle);
                if (night)
                    backgroundRect.setColorFilter(prefs.getInt("bcnsli", 0xFF212121), PorterDuff.Mode.MULTIPLY);
                else
                    backgroundRect.setColorFilter(prefs.getInt("bcdsli", Color.WHITE), PorterDuff.Mode.MULTIPLY);

                if (Build.VERSION.SDK_INT >= 16)
                    speedLayout.setBackground(backgroundRect);
                else
                    speedLayout.setBackgroundDrawable(backgroundRect);

                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 * (1 + ((size - 5f) / 10)));
                unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * (1 + ((size - 5f) / 10)));
                // heightText gets the same size as valueText so that the rectangle keeps the value
                // text's height.
                heightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 * (1 + ((size - 5f) / 10)));
                // The minimum width, 75 dp scaled, keeps the rectangle's width steady as the
                // number of digits changes.
                valueText.setMinWidth(dpToPx(Math.round(75 * (1 + ((size - 5f) / 10)))));
            }

            // Set text colors
            applyTextColor();

            // Measuring runs before clamping, so the viewWidth and viewHeight saved here are
            // current when the position is clamped.
            measureLayout();
            clampPosition();
        }
    }

    @Override
    public void loadSettings() {
        if (!destroyed) {
            // The default 3.6 turns m/s into km/h.
            speedFactor = prefs.getFloat("u", 3.6f);


            boolean setting = prefs.getBoolean("bw", true);

            // Redraws the stored value with the new factor.
            setSpeedLimit(speedLimit);

            // Unit text exists only for the layouts other than the speed limit sign; show it if set in prefs
            if (!prefs.getBoolean("bv", true)) {
                if (setting) {
                    // The factor picks the unit label by exact comparison. Factor 1 shows mps,
                    // 3.6f shows kmh and 2.236936092376709 shows mph. Any other factor shows
                    // R.string.kn.
                    if (speedFactor == 1) {
                        unitText.setText(R.string.mps);
                    } else if (speedFactor == 3.6f) {
                        unitText.setText(R.string.kmh);
                    } else if (speedFactor == 2.236936092376709) {
                        unitText.setText(R.string.mph);
                    } else {
                        unitText.setText(R.string.kn);
                    }
                } else {
                    unitText.setText("");
                }
            }

            // The label can change the layout size, so the layout is measured and clamped again
            // before the position is saved.
            measureLayout();
            clampPosition();

            // Save position
            if (portrait) {
                // Portrait and landscape positions are stored under separate keys. loadPosition
                // and the touch listener use the same pairs.
                prefsEditor.putInt("bz", layoutParams.x).putInt("ca", layoutParams.y).commit();
            } else {
                prefsEditor.putInt("cb", layoutParams.x).putInt("cc", layoutParams.y).commit();
            }
        }
    }

    /**
     * Adds the indicator view to the window if it is not added yet
     */
    public void show() {
        // show ignores the hide flags and attaches the view whenever it is not already attached.
        if (!destroyed) {
            try {
                // now add the indicator
                if (!viewAdded) {
                    windowManager.addView(speedLayout, layoutParams);
                    viewAdded = true;

                    // Set colors and measure without touching layoutParams
                    applyTextColor();

                    measureLayout();
                }
            } catch (SecurityException e) {
                destroy();
                if (IndicatorService.getInstance() != null)
                    IndicatorService.getInstance().requestLocationPermission();
            }
        }
    }

    /**
     * Check if data should be used and hide the indicator if not
     */
    @Override
    public void checkDataVisibility() {
        // hideWhenNoData decides whether setSpeedLimit may hide the view when there is no data.
        if (!destroyed) {
            if (Build.VERSION.SDK_INT >= 11) {

                // Check if indicator data should be used
                Set<String> set = prefs.getStringSet("cl", SetHolder.defaultSet);
                // The loop leaves hideWhenNoData true as soon as "speedLimit" is found and false
                // otherwise. An empty set leaves the previous value untouched.
                if (set != null) {
                    String[] items = set.toArray(new String[set.size()]);
                    for (String item : items) {
                        if (item.equals("speedLimit")) {
                            hideWhenNoData = true;
                            break;
                        } else {
                            hideWhenNoData = false;
                        }
                    }
                }
                // Turning hiding off clears flag 4, so an indicator currently hidden for missing
                // data reappears. The null check covers calls made before initViews.
                if (!hideWhenNoData && (speedLayout != null)) setFlag(false, 4);

                Log.d("SpeedLimitIndicator", "hide when no data " + hideWhenNoData);
            } else {
                // Before API 11 the setting is a single boolean
                hideWhenNoData = prefs.getBoolean("clsl", false);
                Log.d("SpeedLimitIndicator", "hide when no data old " + hideWhenNoData);
            }
        }
    }

    /**
     * Measure and save view height and width
     */
    @Override
    protected void measureLayout() {
        if (!destroyed) {
            // UNSPECIFIED lets the layout report its natural size, because it has no parent to
            // constrain it.
            speedLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            viewWidth = speedLayout.getMeasuredWidth();
            viewHeight = speedLayout.getMeasuredHeight();
        }
    }

    /**
     * Removes indicator view
     */
    public void hideView() {
        // The pending tap callback is cancelled even after destroy, so it cannot fire on a
        // released indicator.
        handler.removeCallbacks(hideTask);
        if (!destroyed) {
            try {
                if (viewAdded) {
                    windowManager.removeView(speedLayout);
                    viewAdded = false;
                }
            } catch (SecurityException e) {
                destroy();
                if (IndicatorService.getInstance() != null)
                    IndicatorService.getInstance().requestLocationPermission();
            }
        }

    }

    /**
     * Removes the view and releases the indicator
     */
    @Override
    public void destroy() {
        // destroyed is set only at the end, so the call to hideView below still passes its guard
        // and removes the view before speedLayout is cleared.
        super.destroy();
        hideView();
        speedLayout = null;
        destroyed = true;
    }

    @Override
    protected void loadPosition() {
        if (!destroyed) {
            if (portrait) {
                // The defaults (x 0, y 500) apply until a position has been saved under these
                // keys.
                layoutParams.x = prefs.getInt("bz", 0);
                layoutParams.y = prefs.getInt("ca", 500);
            } else {
                layoutParams.x = prefs.getInt("cb", 0);
                layoutParams.y = prefs.getInt("cc", 500);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // No extra handling is added here; preference changes are handled entirely by
        // BaseIndicator.
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }

}

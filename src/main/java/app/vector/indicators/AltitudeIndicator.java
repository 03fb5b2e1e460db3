/*
 * Shows the altitude, multiplied by a stored factor, in a floating window that the user can drag
 * or tap. The base constructor builds the window parameters, loads the saved position and calls
 * checkDataVisibility. This constructor then builds the views, loads settings, applies the style
 * and draws the current altitude. Visibility comes from six hide flags that setFlag combines, and
 * the view is in the window only while all of them are clear. After destroy, the destroyed check
 * makes the view methods return early.
 */
package app.vector.indicators;

import android.content.Context;
import android.content.SharedPreferences;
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

public class AltitudeIndicator extends BaseIndicator {
    private LinearLayout containerLayout;
    private TextView altitudeText;
    private TextView unitText;
    private TextView heightKeepText;

    /**
     * Starts at the no-data value, so the constructor shows " - " until a real altitude arrives.
     */
    private double lastAltitude = -6000;
    /**
     * Multiplier read from "ah" (default 1), applied before display and before choosing sizes. A
     * value of exactly 1 also selects the m unit label.
     */
    private double conversionFactor;

    /**
     * Size step read from "ai" (default 5), and 0 until applyStyle first runs. Sizes are scaled by
     * 1 + (sizeLevel - 5) / 10, so 5 gives 1.0, 7 gives 1.2 and 0 gives 0.5.
     */
    int sizeLevel;

    /**
     * Circle backgrounds indexed by sizeLevel in applyStyle; level 5 picks the sixth entry, and
     * the ten entries bound the level to 0 to 9.
     */
    private final int[] circleDrawableIds = { R.drawable.circle_white_50, R.drawable.circle_white_60, R.drawable.circle_white_70, R.drawable.circle_white_80, R.drawable.circle_white_90, R.drawable.circle_white_100, R.drawable.circle_white_110, R.drawable.circle_white_120, R.drawable.circle_white_130, R.drawable.circle_white_140 };

    /**
     * Posted when a tap sets flag 5; cancelled by the next tap or by hide.
     */
    private final Runnable hideRunnable = new AltitudeUnhideRunnable(this);

    /**
     * Chooses the font size in dip from the rounded, converted value: below 1000 gives 40, 1000 to
     * 9999 gives 30, and larger gives 25. With factor 3, 400 m becomes 1200 and gets 30; any
     * negative product gets 40.
     */
    private int getTextSize (double altitude) {
        if (Math.round(conversionFactor * altitude) < 1000) {
            return 40;
        } else if (Math.round(conversionFactor * altitude) >= 1000 && Math.round(conversionFactor * altitude) < 10000) {
            return 30;
        } else {
            return 25;
        }
    }
    /**
     * Uses the same bands as getTextSize, giving 18, 11 or 7. The result is the rectangle layout's
     * unit top padding in dp before size scaling.
     */
    private int getUnitSize (double altitude) {
        if (Math.round(conversionFactor * altitude) < 1000) {
            return 18;
        } else if (Math.round(conversionFactor * altitude) >= 1000 && Math.round(conversionFactor * altitude) < 10000) {
            return 11;
        } else {
            return 7;
        }
    }

    /**
     * Constructor. The indicator is shown only while none of its flags is set.
     * @param context A context.
     * @param hiddenByUser Initial state of flag 0.
     * @param hiddenForCall Initial state of flag 1.
     * @param hiddenWhileEditing Initial state of flag 2.
     * @param hiddenByActivation Initial state of flag 3.
     */
    public AltitudeIndicator(Context context, boolean hiddenByUser, boolean hiddenForCall, boolean hiddenWhileEditing, boolean hiddenByActivation) {
        // The base constructor runs before this class's field initializers, so its
        // checkDataVisibility call sees containerLayout and hideRunnable still null.
        super(context, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);

        initViews();
        // loadSettings calls setAltitude while sizeLevel is still 0, so the sizes it sets are
        // provisional.
        loadSettings();
        applyStyle();
        // Recomputes the text size and padding with the sizeLevel that applyStyle just read.
        setAltitude(lastAltitude);

        DragTouchListener dragListener = new DragTouchListener(this);

        containerLayout.setOnTouchListener(dragListener);
    }

    @Override
    protected void initViews() {
        if(destroyed) return;

        // "ag" chooses the circle or rectangle layout. The circle layout leaves heightKeepText
        // null, and only the rectangle branch of applyStyle uses it.
        if(prefs.getBoolean("ag", false)) {
            containerLayout = (LinearLayout) View.inflate(context, R.layout.circle_speed_altitude, null);
            altitudeText = (TextView) containerLayout.findViewById(R.id.textValue);
            unitText = (TextView) containerLayout.findViewById(R.id.textUM);
            heightKeepText = null;
        }
        else {
            containerLayout = (LinearLayout) View.inflate(context, R.layout.rectangle_speed_altitude, null);
            altitudeText = (TextView) containerLayout.findViewById(R.id.textValue);
            unitText = (TextView) containerLayout.findViewById(R.id.textUM);
            heightKeepText = (TextView) containerLayout.findViewById(R.id.heightKeepText);
        }
    }

    /**
     * Sets the GPS altitude to show on the indicator.
     * @param altitude The GPS altitude in meters.
     */
    public void setAltitude(double altitude) {
        if(destroyed) return;

        // Kept so that settings and style changes can redraw the same value and sizes.
        lastAltitude = altitude;

        if(altitude > -5999) {  // -6000 marks a missing altitude
            // %.0f rounds to a whole number, so 123.6 m with factor 1 shows 124.
            altitudeText.setText(String.format("%.0f", conversionFactor * altitude));
            // A real value clears flag 4, which returns the view to the window if no other flag is
            // set.
            setFlag(false, 4);
        } else {
            altitudeText.setText(" - ");

            // Only when "altitude" is among the hide-on-no-data types; otherwise flag 4 keeps its
            // state.
            if(hideWhenNoData)
                setFlag(true, 4);
        }

        // At level 7, a three-digit value gets 40 × 1.2 = 48 dip.
        altitudeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize(lastAltitude) * (1 + (sizeLevel - 5) / 10f));

        // Only the rectangle layout moves its unit label with the value, for example 11 dp at
        // level 5 for 1500. The circle layout keeps the padding set by applyStyle.
        if(!prefs.getBoolean("ag", false)) {
            unitText.setPadding(0, dpToPx(Math.round(getUnitSize(lastAltitude) * (1 + (sizeLevel - 5) / 10f))), 0, 0);
        }
    }

    /**
     * Sets one of the flags and shows or hides the indicator accordingly. The indicator is
     * shown only while no flag is set.
     * @param visible The new state of the flag; true hides the indicator.
     * @param reason The cause of the visibility change, can be 0 (hidden by the user),
     *               1 (phone call), 2 (editing), 3 (automatic activation),
     *               4 (no data), or 5 (touch event).
     */
    @Override
    protected void setFlag(boolean visible, int reason) {
        if(destroyed) return;

        // Each reason writes one field. An unknown reason changes nothing but still re-evaluates
        // visibility below.
        switch(reason) {
            case 0:
                hiddenByUser = visible;
                // When the user shows the indicator, the activation flag is also cleared, so an
                // automatic hide is overridden.
                if (!visible) hiddenByActivation = false;
                break;

            case 1:
                hiddenForCall = visible;
                break;

            case 2:
                hiddenWhileEditing = visible;
                break;

            case 3:
                hiddenByActivation = visible;
                break;
            case 4:
                hiddenForNoData = visible;
                break;
            case 5:
                // Cancelling first makes a repeated tap restart the delay rather than leave two
                // posts pending.
                handler.removeCallbacks(hideRunnable);
                hiddenByTap = visible;
                if(visible)
                    handler.postDelayed(hideRunnable, Integer.valueOf(prefs.getString("d", "5")) * 1000);
                break;
        }

        try {
            if(!hiddenByUser && !hiddenForCall && !hiddenWhileEditing && !hiddenByActivation && !hiddenForNoData && !hiddenByTap) {
                // viewAdded keeps addView and removeView paired, so repeating the same outcome
                // does nothing.
                if(!viewAdded) {
                    windowManager.addView(containerLayout, layoutParams);
                    viewAdded = true;
                }

                hidden = false;
            } else {
                if(viewAdded) {
                    windowManager.removeView(containerLayout);
                    viewAdded = false;
                }

                hidden = true;
            }
        } catch(SecurityException e) {
            destroy();

            if(IndicatorService.getInstance() != null)
                IndicatorService.getInstance().requestLocationPermission();
        }
    }

    /**
     * Updates the layout with the current layout parameters.
     */
    @Override
    protected void updateLayout() {
        if(destroyed) return;

        try {
            // A view that is out of the window gets the new layoutParams at its next addView.
            if (viewAdded) windowManager.updateViewLayout(containerLayout, layoutParams);
        } catch(SecurityException e) {
            destroy();

            if(IndicatorService.getInstance() != null)
                IndicatorService.getInstance().requestLocationPermission();
        }
    }

    /**
     * Applies the custom indicator style.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void applyStyle() {
        if(destroyed) return;

        sizeLevel = prefs.getInt("ai", 5);
        boolean darkMode = prefs.getBoolean("b", false);

        if (prefs.getBoolean("ag", false)) {
            Drawable drawable;
            // Context.getDrawable exists from Lollipop; older versions use the deprecated
            // Resources call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) drawable = context.getDrawable(circleDrawableIds[sizeLevel]);
            else drawable = context.getResources().getDrawable(circleDrawableIds[sizeLevel]);

            if(darkMode) {
                // MULTIPLY over the shape applies the stored color: "b" chooses between "bcna" and
                // "bcda".
                drawable.setColorFilter(prefs.getInt("bcna", -14606047), PorterDuff.Mode.MULTIPLY);
            } else {
                drawable.setColorFilter(prefs.getInt("bcda", -1), PorterDuff.Mode.MULTIPLY);
            }

            // setBackground exists from Jelly Bean; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                containerLayout.setBackground(drawable);
            else containerLayout.setBackgroundDrawable(drawable);

            altitudeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 * (1 + (sizeLevel - 5) / 10f));
            unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * (1 + (sizeLevel - 5) / 10f));

            // The circle layout uses a fixed 70 dp base padding, for example 84 dp at level 7, and
            // setAltitude never changes it.
            unitText.setPadding(0, dpToPx(Math.round(70 * (1 + (sizeLevel - 5) / 10f))), 0, 0);
        } else {
            Drawable drawable;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) drawable = context.getDrawable(R.drawable.rectangle);
            else drawable = context.getResources().getDrawable(R.drawable.rectangle);

            if(darkMode) {
                drawable.setColorFilter(prefs.getInt("bcna", -14606047), PorterDuff.Mode.MULTIPLY);
            } else {
                drawable.setColorFilter(prefs.getInt("bcda", -1), PorterDuff.Mode.MULTIPLY);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                containerLayout.setBackground(drawable);
            else containerLayout.setBackgroundDrawable(drawable);

            altitudeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 * (1 + (sizeLevel - 5) / 10f));
            unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 * (1 + (sizeLevel - 5) / 10f));
            heightKeepText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40 * (1 + (sizeLevel - 5) / 10f));

            // Keeps the rectangle's value at least 75 dp wide at level 5, however few digits it
            // shows.
            altitudeText.setMinWidth(dpToPx(Math.round(75 * (1 + (sizeLevel - 5) / 10f))));
            unitText.setPadding(0, dpToPx(Math.round(getUnitSize(lastAltitude) * (1 + (sizeLevel - 5) / 10f))), 0, 0);
        }

        // Measuring after every size change lets clampPosition work with the new width and height,
        // and clampPosition then pushes the result to the window.
        applyTextColors();
        measureLayout();
        clampPosition();
    }

    /**
     * Loads the user preferences, refreshes the indicator and stores its current position.
     */
    @Override
    protected void loadSettings() {
        if(destroyed) return;

        // When "af" is false, the unit label is left empty.
        final boolean metric = (prefs.getBoolean("af", true));

        conversionFactor = prefs.getFloat("ah", 1f);

        // Redraws the last altitude with the new factor.
        setAltitude(lastAltitude);

        if(metric) {
            // Any factor other than exactly 1 shows the ft label.
            if(conversionFactor == 1)
                unitText.setText(R.string.m);
            else unitText.setText(R.string.ft);
        } else {
            unitText.setText("");
        }
        // The unit text changes the view's size, so the view is measured and clamped again.
        measureLayout();
        clampPosition();

        // Saves the clamped position under the current orientation's keys, the same keys that
        // loadPosition and DragTouchListener use.
        if(portrait)
            prefsEditor.putInt("an", layoutParams.x).putInt("ao", layoutParams.y).commit();
        else prefsEditor.putInt("ap", layoutParams.x).putInt("aq", layoutParams.y).commit();
    }

    /**
     * Applies the day or night text color.
     */
    protected void applyTextColors() {
        if(destroyed) return;
        // "b" selects the night color "tcna" or the day color "tcda", and both labels get the same
        // one.
        if(prefs.getBoolean("b", false)) {
            altitudeText.setTextColor(prefs.getInt("tcna", -1));
            unitText.setTextColor(prefs.getInt("tcna", -1));
        } else {
            altitudeText.setTextColor(prefs.getInt("tcda", -16777216));
            unitText.setTextColor(prefs.getInt("tcda", -16777216));
        }
    }

    /**
     * Checks the view to see if it needs to be hidden when there is no data to show.
     */
    @Override
    public void checkDataVisibility() {
        if(destroyed) return;

        // From Honeycomb the types come from the "cl" string set; before that, from the single
        // "cla" boolean.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Set<String> dataTypes = prefs.getStringSet("cl", SetHolder.defaultSet);
            if (dataTypes != null) {
                String[] types;
                types = dataTypes.toArray(new String[dataTypes.size()]);
                // Ends true only if the set contains "altitude". An empty set leaves the previous
                // value, which is false on the first call.
                for (String type : types) {
                    if (type.equals("altitude")) {
                        hideWhenNoData = true;
                        break;
                    } else
                        hideWhenNoData = false;
                }
            }

            // The null check matters because the base constructor calls this method before
            // initViews.
            if(!hideWhenNoData && containerLayout != null)
                setFlag(false, 4);

            Log.d("AltitudeIndicator", "hide when no data " + hideWhenNoData);
        } else {
            hideWhenNoData = prefs.getBoolean("cla", false);

            Log.d("AltitudeIndicator", "hide when no data old " + hideWhenNoData);
        }
    }

    /**
     * Measures the layout and sets viewWidth and viewHeight accordingly.
     */
    @Override
    protected void measureLayout() {
        if(destroyed) return;

        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size.
        containerLayout.measure(0, 0);
        viewWidth = containerLayout.getMeasuredWidth();
        viewHeight = containerLayout.getMeasuredHeight();
    }

    /**
     * Adds the indicator view to the window.
     */
    public void show() {
        if(destroyed) return;

        try {
            if (!viewAdded) {
                windowManager.addView(containerLayout, layoutParams);
                viewAdded = true;

                applyTextColors();
                measureLayout();
            }
        } catch(SecurityException e) {
            destroy();

            if(IndicatorService.getInstance() != null)
                IndicatorService.getInstance().requestLocationPermission();
        }
    }

    /**
     * Hides the indicator view from the window.
     */
    public void hide() {
        // Runs before the destroyed check, so a pending tap timer is cancelled even after destroy.
        handler.removeCallbacks(hideRunnable);

        if(destroyed) return;

        try {
            if (viewAdded) {
                windowManager.removeView(containerLayout);
                viewAdded = false;
            }
        } catch(SecurityException e) {
            destroy();

            if(IndicatorService.getInstance() != null)
                IndicatorService.getInstance().requestLocationPermission();
        }
    }

    /**
     * Call before the service is destroyed to unregister the preference listener and remove
     * the window view.
     */
    @Override
    public void destroy() {
        super.destroy();

        // hide runs while destroyed is still false, so the view leaves the window before the
        // guarded methods start returning early.
        hide();
        containerLayout = null;

        destroyed = true;
    }

    @Override
    protected void loadPosition() {
        if(destroyed) return;

        // Positions are stored per orientation; with nothing saved, the indicator starts at x 0, y
        // 200.
        if(portrait) {
            layoutParams.x = prefs.getInt("an", 0);
            layoutParams.y = prefs.getInt("ao", 200);
        } else {
            layoutParams.x = prefs.getInt("ap", 0);
            layoutParams.y = prefs.getInt("aq", 200);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        super.onSharedPreferenceChanged(preferences, key);
    }
}

/*
 * Shows the current latitude and longitude in a table drawn as a floating window through the
 * window manager. Position, colours, size, number format and the no-data rule come from shared
 * preferences. Several independent reasons to hide are kept as separate flags in setFlag, and the
 * window is attached only while none of them is set. Each window-manager call catches
 * SecurityException, tears the indicator down and asks the running IndicatorService, if any, to
 * request location permission. After destroy(), every method except hide() returns without effect.
 */
package app.vector.indicators;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.vector.indicators.utils.GeoMath;
import app.vector.indicators.utils.SetHolder;

import java.util.Set;

public class CoordinatesIndicator extends BaseIndicator{

    private TableLayout coordinatesTable;
    private TextView latitudeView;
    private TextView longitudeView;
    private TextView nsView;
    private TextView ewView;
    /**
     * 1000 serves as a no-fix marker: setCoordinates treats any value at or above 999 as missing,
     * so until real data arrives the table shows dashes.
     */
    private double latitude = 1000;
    private double longitude = 1000;
    private boolean useDmsFormat;
    /**
     * Posted by setFlag case 5 after a tap and cancelled by both a new tap and hide().
     */
    private final Runnable hideTask = new CoordinatesUnhideRunnable(this);

    /**
     * Views are inflated before loadSettings and applyStyle, because both write into the text
     * views; the drag listener is attached only once the table exists.
     */
    public CoordinatesIndicator(final Context c, final boolean flagForceVisible, boolean isSpeedIndicatorVisible,
                                boolean isGpsStateIndicatorVisible, boolean isAltitudeIndicatorVisible) {
        super(c, flagForceVisible, isSpeedIndicatorVisible, isGpsStateIndicatorVisible, isAltitudeIndicatorVisible);
        initViews();
        loadSettings();
        applyStyle();
        setCoordinates(latitude,longitude);
        final CoordinatesDragListener dragListener = new CoordinatesDragListener(this);
        coordinatesTable.setOnTouchListener(dragListener);

    }

    /**
     * Picks one preference colour for all four text views, "tcnc" (default white) when "b" is true
     * and "tcdc" (default black) otherwise.
     */
    private void updateTextColors() {
        if (!destroyed) {
            if (prefs.getBoolean("b", false)) {
                latitudeView.setTextColor(prefs.getInt("tcnc", Color.WHITE));
                longitudeView.setTextColor(prefs.getInt("tcnc", Color.WHITE));
                nsView.setTextColor(prefs.getInt("tcnc", Color.WHITE));
                ewView.setTextColor(prefs.getInt("tcnc", Color.WHITE));
            } else {
                latitudeView.setTextColor(prefs.getInt("tcdc", Color.BLACK));
                longitudeView.setTextColor(prefs.getInt("tcdc", Color.BLACK));
                nsView.setTextColor(prefs.getInt("tcdc", Color.BLACK));
                ewView.setTextColor(prefs.getInt("tcdc", Color.BLACK));
            }
        }
    }

    @Override
    protected void initViews(){
        if (!destroyed) {
            //the indicator table
            coordinatesTable = (TableLayout) View.inflate(context, R.layout.rectangle_coordinates, null);

            //indicator text
            latitudeView = (TextView) coordinatesTable.findViewById(R.id.textViewLatitude);
            longitudeView = (TextView) coordinatesTable.findViewById(R.id.textViewLongitude);
            nsView = (TextView) coordinatesTable.findViewById(R.id.textViewNS);
            ewView = (TextView) coordinatesTable.findViewById(R.id.textViewEW);
        }
    }


    /**
     * The values are stored even when they mean no data, so later loadSettings calls can redraw
     * them in the current format.
     */
    public void setCoordinates(double latitude, double longitude){
        if (!destroyed) {
            this.latitude = latitude;
            this.longitude = longitude;
            //check for (no) data
            if (latitude >= 999.0 || longitude >= 999.0) {
                latitudeView.setText(" - ");
                longitudeView.setText(" - ");
                nsView.setText("");
                ewView.setText("");
                // The no-data flag is raised only when hideWhenNoData is set; otherwise the dashes
                // stay visible.
                if (hideWhenNoData) {
                    setFlag(true, 4);
                }
            } else {
                // A valid fix always clears flag 4, which may re-add the window if no other hide
                // flag is set.
                setFlag(false, 4);
                // Each formatter receives the absolute value, and the sign is carried only by the
                // N/S or E/W letter beside it.
                if (useDmsFormat) {
                    if (latitude >= 0d) {
                        latitudeView.setText(GeoMath.formatDegreesMinutesSeconds(latitude));
                        nsView.setText(R.string.N);
                    } else {
                        latitudeView.setText(GeoMath.formatDegreesMinutesSeconds(-latitude));
                        nsView.setText(R.string.S);
                    }
                    if (longitude >= 0d) {
                        longitudeView.setText(GeoMath.formatDegreesMinutesSeconds(longitude));
                        ewView.setText(R.string.E);
                    } else {
                        longitudeView.setText(GeoMath.formatDegreesMinutesSeconds(-longitude));
                        ewView.setText(R.string.W);
                    }
                } else {
                    if (latitude >= 0d) {
                        // Six decimals in the default locale, so -33.5 becomes "33.500000" with S;
                        // the decimal separator follows the device locale.
                        latitudeView.setText(String.format("%.6f", latitude));
                        nsView.setText(R.string.N);
                    } else {
                        latitudeView.setText(String.format("%.6f", -latitude));
                        nsView.setText(R.string.S);
                    }
                    if (longitude >= 0d) {
                        longitudeView.setText(String.format("%.6f", longitude));
                        ewView.setText(R.string.E);
                    } else {
                        longitudeView.setText(String.format("%.6f", -longitude));
                        ewView.setText(R.string.W);
                    }
                }
            }
        }
    }

    @Override
    protected void setFlag(final boolean value, final int flag){
        if (!destroyed) {
            switch (flag) {
                case 0:
                    this.hiddenByUser = value;
                    // Unhiding by the user also clears the activation flag, so one user action is
                    // enough to show the indicator again.
                    if (!value){
                        this.hiddenByActivation = false;
                    }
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
                    // rather than stacking tasks.
                    handler.removeCallbacks(hideTask);
                    this.hiddenByTap = value;
                    if (value) {
                        // Delay is preference "d" in seconds, stored as a string; the default "5"
                        // gives 5000 ms. A non-numeric value makes Integer.valueOf throw
                        // NumberFormatException.
                        handler.postDelayed(hideTask, Integer.valueOf(prefs.getString("d", "5")) * 1000);
                    }
                    break;
            }


            /*Show or hide the indicator depending on the configuration*/
            try {
                if (hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation || hiddenForNoData || hiddenByTap) {
                    // viewAdded guards both branches, so the table is never added twice or removed
                    // when it is not attached.
                    if (viewAdded) {
                        windowManager.removeView(coordinatesTable);
                        viewAdded = false;
                    }
                    hidden = true;
                } else {
                    if (!viewAdded) {
                        windowManager.addView(coordinatesTable, layoutParams);
                        viewAdded = true;
                    }
                    hidden = false;
                }
            } catch (SecurityException e) {
                // destroy() marks the indicator destroyed, so no further window calls are made
                // after permission is lost.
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
                if (viewAdded) {
                    windowManager.updateViewLayout(coordinatesTable, layoutParams);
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
    protected void applyStyle() {
        if (!destroyed) {
            // Size 0 to 10 maps to the scale (size - 5) / 10 + 1. The default 5 gives 1.0, 0 gives
            // 0.5 and 10 gives 1.5.
            final int size = prefs.getInt("be", 5);
            final boolean dayNight = prefs.getBoolean("b", false);
            Drawable tableBackground;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tableBackground = context.getDrawable(R.drawable.rectangle);
            } else {
                tableBackground = context.getResources().getDrawable(R.drawable.rectangle);
            }
            if (dayNight) {
                // MULTIPLY tints the rectangle drawable with the chosen background colour.
                tableBackground.setColorFilter(prefs.getInt("bcnc", 0xff212121), PorterDuff.Mode.MULTIPLY);
            } else {
                tableBackground.setColorFilter(prefs.getInt("bcdc", 0xffffffff), PorterDuff.Mode.MULTIPLY);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                coordinatesTable.setBackground(tableBackground);
            } else {
                coordinatesTable.setBackgroundDrawable(tableBackground);
            }

            // 25 dp at scale 1; size 0 gives 12.5 dp and size 10 gives 37.5 dp.
            latitudeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * ((size - 5f) / 10f + 1));
            longitudeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * ((size - 5f) / 10f + 1));
            nsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * ((size - 5f) / 10f + 1));
            ewView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25 * ((size - 5f) / 10f + 1));

            final TableRow.LayoutParams firstPresentedWrapped = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            final TableRow.LayoutParams secondPresentedWrapped = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

            // Value columns get only a right margin and letter columns get both sides. At size 5
            // each margin is 8 dp; at size 0 it is round(4.0) = 4 dp.
            firstPresentedWrapped.setMargins(0, 0, dpToPx(Math.round((8 * ((size - 5f) / 10f + 1)))), 0);
            secondPresentedWrapped.setMargins(dpToPx(Math.round((8 * ((size - 5f) / 10f + 1)))), 0, dpToPx(Math.round((8 * ((size - 5f) / 10f + 1)))), 0);

            nsView.setLayoutParams(secondPresentedWrapped);
            ewView.setLayoutParams(secondPresentedWrapped);
            latitudeView.setLayoutParams(firstPresentedWrapped);
            longitudeView.setLayoutParams(firstPresentedWrapped);


            // Colours are applied and the table re-measured before clampPosition, so viewWidth and
            // viewHeight match the restyled table.
            updateTextColors();
            measureLayout();
            clampPosition();
        }
    }

    @Override
    protected void loadSettings() {
        if (!destroyed) {
            useDmsFormat = prefs.getBoolean("bd", true);
            setCoordinates(latitude,longitude);
            measureLayout();
            clampPosition();

            // The clamped position is written back under the current orientation's keys, the same
            // ones the drag listener and loadPosition use.
            if (portrait) {
                prefsEditor.putInt("bj", layoutParams.x).putInt("bk", layoutParams.y).commit();
            } else {
                prefsEditor.putInt("bl", layoutParams.x).putInt("bm", layoutParams.y).commit();
            }
        }
    }
    /**
     * Attaches the table directly without consulting the hide flags, then refreshes colours and
     * measured size.
     */
    public void show() {
        if(!destroyed) {
            try {
                if (!viewAdded) {
                    windowManager.addView(coordinatesTable, layoutParams);
                    viewAdded = true;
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final Set<String> defaultSet = SetHolder.defaultSet;
                final Set<String> dataSet = prefs.getStringSet("cl", defaultSet);
                if (dataSet != null) {
                    final String[] stringArray = dataSet.toArray(new String[dataSet.size()]);
                    // An empty set skips the loop and leaves hideWhenNoData unchanged.
                    for (String setValue : stringArray) {
                        if (setValue.equals("coordinates")) {
                            hideWhenNoData = true;
                            break;
                        } else {
                            hideWhenNoData = false;
                        }
                    }
                }
                // When hiding is no longer wanted, any earlier no-data flag is dropped so the
                // table can reappear without a fix.
                if (!hideWhenNoData && coordinatesTable != null) {
                    setFlag(false, 4);
                }
                Log.d("CoordinatesIndicator", "hide when no data " + hideWhenNoData);
            } else{
                // Before Honeycomb, string sets are unavailable, so the single boolean "clc" is
                // used.
                hideWhenNoData = prefs.getBoolean("clc",false);
                Log.d("CoordinatesIndicator", "hide when no data old " + hideWhenNoData);
            }
        }
    }

    @Override
    protected void measureLayout() {
        if (!destroyed) {
            coordinatesTable.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            viewWidth = coordinatesTable.getMeasuredWidth();
            viewHeight = coordinatesTable.getMeasuredHeight();
        }
    }

    public void hide() {
        // Callbacks are removed before the destroyed check, so a pending hideTask is cancelled
        // even during teardown.
        handler.removeCallbacks(hideTask);
        if (!destroyed) {
            try {
                if (viewAdded) {
                    windowManager.removeView(coordinatesTable);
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

    @Override
    public void destroy() {
        super.destroy();
        hide();
        coordinatesTable = null;
        destroyed = true;
    }

    @Override
    protected void loadPosition() {
        if (!destroyed) {
            if (portrait) {
                layoutParams.x = prefs.getInt("bj", 300);
                layoutParams.y = prefs.getInt("bk", 200);
            } else {
                layoutParams.x = prefs.getInt("bl", 300);
                layoutParams.y = prefs.getInt("bm", 200);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);


    }
}

/*
 * Shows a floating overlay box holding a direction label, round or rectangular per preference
 * "as", and adds it to or removes it from the window manager as six hide reasons change. setFlag
 * is the single gate: it records one reason, then adds the view when no reason is set and removes
 * it when any is. setLabel drives the no-data reason, and checkDataVisibility decides whether that
 * reason applies at all. applyStyle sizes and colours the box from preferences, then remeasures
 * and clamps it. A SecurityException from any window call destroys the indicator and asks the
 * running service to request location permission.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import app.vector.indicators.utils.SetHolder;

public class DirectionIndicator extends BaseIndicator {

    private LinearLayout container;
    private TextView valueText;
    private String label = " - ";
    /**
     * Circle backgrounds indexed by the text size mode from preference "at": mode 0 picks the
     * first entry, mode 9 the last, and the default 5 the sixth.
     */
    private final int[] circleDrawableIds = {
            R.drawable.circle_white_50, R.drawable.circle_white_60, R.drawable.circle_white_70,
            R.drawable.circle_white_80, R.drawable.circle_white_90, R.drawable.circle_white_100,
            R.drawable.circle_white_110, R.drawable.circle_white_120, R.drawable.circle_white_130,
            R.drawable.circle_white_140 };
    /**
     * Posted by setFlag slot 5 after the tap delay, and cancelled by hide and by every later slot
     * 5 call.
     */
    private final Runnable hideRunnable = new DirectionUnhideRunnable(this);

    public DirectionIndicator(Context context, boolean hiddenByUser,
                              boolean hiddenForCall, boolean hiddenWhileEditing, boolean hiddenByActivation) {
        super(context, hiddenByUser, hiddenForCall, hiddenWhileEditing, hiddenByActivation);
        // initViews must run before applyStyle and the touch listener, since both use container;
        // setLabel runs last and goes through setFlag, so construction itself adds the view when
        // no hide reason is set.
        initViews();
        applyStyle();
        DirectionTouchListener dtl = new DirectionTouchListener(this);
        container.setOnTouchListener(dtl);
        setLabel(label);
    }

    private void updateTextColor() {
        if (!destroyed) {
            // Night mode (preference "b") chooses between two stored text colours, defaulting to
            // white at night and black by day.
            if (prefs.getBoolean("b", false)) {
                valueText.setTextColor(prefs.getInt("tcnd", Color.WHITE));
            }
            else {
                valueText.setTextColor(prefs.getInt("tcdd", Color.BLACK));
            }
        }
    }

    @Override
    protected void initViews() {
        if (!destroyed) {
            // Both layouts must contain R.id.textValue; styling is left to applyStyle.
            if (prefs.getBoolean("as", false)) {
                container = (LinearLayout) View.inflate(context, R.layout.circle_direction, null);
                valueText = (TextView) container.findViewById(R.id.textValue);
            } else {
                container = (LinearLayout) View.inflate(context, R.layout.rectangle_direction, null);
                valueText = (TextView) container.findViewById(R.id.textValue);
            }
        }
    }

    public void setLabel(String label) {
        if (!destroyed) {
            this.label = label;

            // " - " is the no-data placeholder: it hides the box only when hideWhenNoData is set,
            // and any other label clears reason 4.
            if (this.label.equals(" - ") && hideWhenNoData) {
                setFlag(true, 4);
            } else {
                setFlag(false, 4);
            }

            valueText.setText(label);
        }
    }

    @Override
    protected void loadSettings() {
        throw new UnsupportedOperationException("Unimplemeted method");
    }

    @Override
    protected void setFlag(boolean flag, int which) {
        if (!destroyed) {
            switch (which) {
                case 0:
                    hiddenByUser = flag;
                    // Showing by user also clears the activation reason, so one user toggle can
                    // bring the box back after an activation hide.
                    if (!hiddenByUser) {
                        hiddenByActivation = false;
                    }
                    break;
                case 1:
                    hiddenForCall = flag;
                    break;
                case 2:
                    hiddenWhileEditing = flag;
                    break;
                case 3:
                    hiddenByActivation = flag;
                    break;
                case 4:
                    hiddenForNoData = flag;
                    break;
                case 5:
                    // The pending timer is cancelled first so repeated taps restart the countdown
                    // instead of stacking; the delay is preference "d" in seconds, so the default
                    // "5" gives 5000 ms.
                    handler.removeCallbacks(hideRunnable);
                    hiddenByTap = flag;
                    if (hiddenByTap) {
                        handler.postDelayed(hideRunnable,
                                Integer.valueOf(prefs.getString("d", "5")) * 1000);
                    }
                    break;
                default:
                    break;
            }

            try {
                if (hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation || hiddenForNoData || hiddenByTap) {
                    // viewAdded guards against adding or removing the same view twice.
                    if (viewAdded) {
                        windowManager.removeView(container);
                        viewAdded = false;
                    }
                    hidden = true;
                } else {
                    if (!viewAdded) {
                        windowManager.addView(container, layoutParams);
                        viewAdded = true;
                    }
                    hidden = false;
                }
            } catch (SecurityException e) {
                // destroy marks the indicator destroyed, so every later call on it does nothing.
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

            // String-set preferences need API 11; older devices fall back to the boolean "cld".
            if (Build.VERSION.SDK_INT >= 11) {
                // >= 11
                Set<String> dataChoice = prefs.getStringSet("cl", SetHolder.defaultSet);

                if (dataChoice != null) {
                    String[] dataValues = dataChoice.toArray(new String[dataChoice.size()]);
                    // The loop stops at "direction", so the result is true only when the set
                    // contains it; an empty set leaves hideWhenNoData as it was.
                    for (String dataValue : dataValues) {
                        if (dataValue.equals("direction")) {
                            hideWhenNoData = true;
                            break;
                        }else{
                            hideWhenNoData = false;
                        }
                    }
                }
                // Only the clearing case acts here; turning the option on does not hide the box
                // until setLabel next receives " - ".
                if(!hideWhenNoData && container != null) {
                    setFlag(false, 4);
                }


                Log.d("DirectionIndicator", "hide when no data " + hideWhenNoData);

            } else {
                hideWhenNoData = prefs.getBoolean("cld", false);
                Log.d("DirectionIndicator", "hide when no data old " + hideWhenNoData);

            }


        }

    }

    @Override
    protected void updateLayout() {
        if (!destroyed) {
            try {
                // A view not currently in the window has no layout to update.
                if (viewAdded) {
                    windowManager.updateViewLayout(container, layoutParams);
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
    protected void measureLayout() {
        if (!destroyed) {
            // measure(0, 0) passes UNSPECIFIED specs in both dimensions, so the view reports its
            // wrap-content size.
            container.measure(0, 0);
            viewWidth = container.getMeasuredWidth();
            viewHeight = container.getMeasuredHeight();
        }
    }

    @Override
    protected void applyStyle() {
        if (!destroyed) {
            // Sizes scale by (mode - 5) / 10 + 1: mode 5 gives factor 1.0 and 40 dip text, mode 0
            // gives 0.5 and 20 dip, mode 9 gives 1.4 and 56 dip.
            int textSizeMode = prefs.getInt("at", 5);
            Drawable shape;
            boolean nightMode = prefs.getBoolean("b", false);

            if (prefs.getBoolean("as", false)) {
                // round
                if (Build.VERSION.SDK_INT >= 21) {
                    // Context.getDrawable(int) exists from API 21; older versions go through
                    // Resources.
                    shape = context.getDrawable(circleDrawableIds[textSizeMode]);
                } else {
                    shape = context.getResources().getDrawable(circleDrawableIds[textSizeMode]);
                }

                if (nightMode) {
                    // MULTIPLY tints the white drawable to the chosen background colour,
                    // defaulting to 0xFF212121 at night and white by day.
                    shape.setColorFilter(prefs.getInt("bcnd", 0xFF212121), PorterDuff.Mode.MULTIPLY);
                } else {
                    shape.setColorFilter(prefs.getInt("bcdd", Color.WHITE), PorterDuff.Mode.MULTIPLY);
                }

                if (Build.VERSION.SDK_INT >= 16) {
                    container.setBackground(shape);
                } else {
                    container.setBackgroundDrawable(shape);
                }
                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        ((textSizeMode - 5.0F) / 10.0F + 1.0F) * 40.0F);
            } else {
                // rectangle
                if (Build.VERSION.SDK_INT >= 21) {
                    shape = context.getDrawable(R.drawable.rectangle);
                } else {
                    shape = context.getResources().getDrawable(R.drawable.rectangle);
                }

                if (nightMode) {
                    shape.setColorFilter(prefs.getInt("bcnd", 0xFF212121), PorterDuff.Mode.MULTIPLY);
                } else {
                    shape.setColorFilter(prefs.getInt("bcdd", Color.WHITE), PorterDuff.Mode.MULTIPLY);
                }

                if (Build.VERSION.SDK_INT >= 16) {
                    container.setBackground(shape);
                } else {
                    container.setBackgroundDrawable(shape);
                }
                valueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        ((textSizeMode - 5.0F) / 10.0F + 1.0F) * 40.0F);
                // Only the rectangle gets a minimum width, 75 dp scaled by the same factor: mode 5
                // gives 75 dp, mode 0 gives round(37.5) = 38 dp, converted through dpToPx.
                valueText.setMinWidth(
                        (dpToPx(
                                Math.round(((textSizeMode - 5.0F) / 10.0F + 1.0F) * 75.0F))));
            }
            // Order matters: colour first, then remeasure with the new text size, then clamp using
            // the new width and height.
            updateTextColor();
            measureLayout();
            clampPosition();
        }
    }

    public void show() {
        // Unlike setFlag, this adds the view without checking the hide reasons, then refreshes
        // text colour and size.
        if (!destroyed) {
            try {
                if (!viewAdded) {
                    windowManager.addView(container, layoutParams);
                    viewAdded = true;
                    updateTextColor();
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

    public void hide() {
        // The timer is cancelled before the destroyed check, so it is cleared even on a destroyed
        // indicator.
        handler.removeCallbacks(hideRunnable);
        if (!destroyed) {
            try {
                if (viewAdded) {
                    windowManager.removeView(container);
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
        // destroyed is set only after hide, because hide skips its removal once destroyed is true.
        hide();
        container = null;
        destroyed = true;
    }

    @Override
    protected void loadPosition() {
        if (!destroyed) {
            // Portrait and landscape keep separate positions, defaulting to x 300 and y 0;
            // DirectionTouchListener writes the same keys.
            if (portrait) {
                layoutParams.x = prefs.getInt("ay", 300);
                layoutParams.y = prefs.getInt("az", 0);
            } else {
                layoutParams.x = prefs.getInt("ba", 300);
                layoutParams.y = prefs.getInt("bb", 0);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
    }
}

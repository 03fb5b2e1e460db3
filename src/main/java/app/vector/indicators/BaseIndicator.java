package app.vector.indicators;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Base for the overlay indicators. Holds the visibility flags, window parameters and saved
 * position, and listens for preference changes until destroy.
 */
public abstract class BaseIndicator implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected int screenWidth, screenHeight;
    protected int viewWidth, viewHeight;

    protected boolean hiddenByUser = false;
    protected boolean hiddenForCall = false;
    protected boolean hiddenWhileEditing = false;
    protected boolean hiddenByActivation = false;
    protected boolean hidden = false;
    protected boolean hiddenForNoData = false;
    protected boolean hiddenByTap = false;
    /**
     * Longest press, in ms, that still counts as a tap.
     */
    protected final long clickThresholdMs = 200;
    protected boolean destroyed = false;


    protected final Context context;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor prefsEditor;
    protected boolean viewAdded;
    protected boolean locked;
    protected WindowManager windowManager;
    protected boolean portrait;
    protected boolean hideWhenNoData;

    protected WindowManager.LayoutParams layoutParams;
    Handler handler;

    /**
     * Constructor. The indicator is shown only while none of its flags is set.
     *
     * @param context         A context.
     * @param hiddenByUser       Initial state of flag 0.
     * @param hiddenForCall      Initial state of flag 1.
     * @param hiddenWhileEditing Initial state of flag 2.
     * @param hiddenByActivation Initial state of flag 3.
     */
    @SuppressLint("CommitPrefEdits")
    public BaseIndicator(Context context, boolean hiddenByUser, boolean hiddenForCall, boolean hiddenWhileEditing, boolean hiddenByActivation) {
        this.context = context;
        this.hiddenByUser = hiddenByUser;
        this.hiddenForCall = hiddenForCall;
        this.hiddenWhileEditing = hiddenWhileEditing;
        this.hiddenByActivation = hiddenByActivation;
        // Flags 4 and 5 start clear, so only the four passed flags decide the initial state.
        hidden = hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        updateDisplaySize();
        portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Wrap-content overlay that never takes focus, so key input stays with the app underneath.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        if(prefs.getBoolean("cd", false))
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // x and y are offsets from the top-left corner, which clampPosition assumes.
        layoutParams.gravity = Gravity.TOP | Gravity.START;

        // Overridden methods run here before subclass field initializers and constructor bodies,
        // so they must not rely on subclass views.
        loadPosition();

        // The Handler binds to the constructing thread's Looper; that thread needs one, or this
        // throws.
        handler = new Handler();
        checkDataVisibility();
        locked = prefs.getBoolean("dd", false);

        // Registered last; destroy unregisters it.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    protected abstract void initViews();

    @SuppressWarnings("ConstantConditions")
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, which leaves the height at 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Allows another class to set and refresh a flag's value.
     * @param reason The cause of the visibility change, can be 0 (hidden by the user),
     *               1 (phone call), 2 (editing) or 3 (automatic activation).
     */
    public void refreshFlag(int reason) {
        // Reads flags 0 to 4 before the change. If any is set, flag reason is cleared; if none is,
        // it is set.
        final boolean hideState = hiddenByUser || hiddenForCall || hiddenWhileEditing || hiddenByActivation || hiddenForNoData;

        // Clears flag 5 directly without cancelling a pending hideRunnable. Reasons other than 0
        // to 3 only do this and leave the window as it is.
        hiddenByTap = false;

        switch(reason) {
            case 0:
                setFlag(!hideState, reason);
                break;
            case 1:
                setFlag(!hideState, reason);
                break;
            case 2:
                setFlag(!hideState, reason);
                break;
            case 3:
                setFlag(!hideState, reason);
                break;
        }
    }

    /**
     * Sets a new orientation for the indicator and loads the saved position for it.
     * @param portrait True if new orientation is portrait.
     */
    public void setOrientation(boolean portrait) {
        updateDisplaySize();
        // Set before loadPosition, which picks its keys by orientation.
        this.portrait = portrait;
        loadPosition();
        updateLayout();
    }

    /**
     * Sets one of the flags and shows or hides the indicator accordingly. The indicator is
     * shown only while no flag is set.
     * @param hidden The new state of the flag; true hides the indicator.
     * @param reason The cause of the visibility change, can be 0 (hidden by the user),
     *               1 (phone call), 2 (editing), 3 (automatic activation),
     *               4 (no data), or 5 (touch event).
     */
    protected abstract void setFlag(boolean hidden, int reason);

    /**
     * Converts density independent pixels to raw pixels for the device.
     * @param dp The number of density-independent pixels.
     * @return   The number of raw pixels after appropriate conversion calculation.
     */
    protected int dpToPx(int dp) {
        // Example: 70 dp at density 2.0 is 140 px; fractions round to the nearest pixel.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Updates the layout with the current layout parameters.
     */
    protected abstract void updateLayout();

    /**
     * Applies the custom indicator style.
     */
    protected abstract void applyStyle();

    /**
     * Loads the user preferences and refreshes the indicator.
     */
    protected abstract void loadSettings();

    /**
     * Checks the view to see if it needs to be hidden when there is no data to show.
     */
    public abstract void checkDataVisibility();

    /**
     * Measures the layout and sets viewWidth and viewHeight accordingly.
     */
    protected abstract void measureLayout();

    /**
     * Unregisters the preference listener.
     */
    public void destroy() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Loads the saved position for the current orientation.
     */
    protected abstract void loadPosition();

    /**
     * Keeps the indicator inside the screen bounds.
     */
    protected void clampPosition() {
        // Lower bounds are applied first, then upper ones, so a view larger than the screen ends
        // at a negative offset. Example: a 1080 px screen and a 300 px view cap x at 780.
        if(layoutParams.x < 0)
            layoutParams.x = 0;
        if(layoutParams.y < 0)
            layoutParams.y = 0;
        if(layoutParams.x > screenWidth - viewWidth)
            layoutParams.x  = screenWidth - viewWidth;
        if(layoutParams.y > screenHeight - viewHeight)
            layoutParams.y = screenHeight - viewHeight;

        updateLayout();
    }

    protected void updateDisplaySize() {
        Display display = windowManager.getDefaultDisplay();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            // On API 13+ the status bar height is subtracted, keeping the indicator below the bar.
            // The older branch keeps the full height.
            screenHeight = size.y - getStatusBarHeight();
        } else {
            screenHeight = display.getHeight();
            screenWidth = display.getWidth();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // key can be null, and a switch on a null String throws NullPointerException.
        if(key != null) {
            Log.d("BaseIndicator", "ASD");
            switch (key) {
                case "dd":
                    locked = prefs.getBoolean("dd", false);
                    break;
            }
        }
    }
}

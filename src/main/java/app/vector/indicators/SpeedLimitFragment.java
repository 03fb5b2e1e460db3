/*
 * Builds the speed-limit indicator settings screen. onCreate loads the shared preferences, one
 * editor and the "bv" default-appearance flag, and it must run before onCreateView, which reads
 * them. onCreateView inflates the layout, seeds each control from its stored key, and attaches
 * listener objects. Those listeners write back through this fragment's editor and call the
 * indicator service when it exists. The default-appearance flag decides whether the style rows are
 * covered. On API 11 and up, enableOverlays and disableOverlays attach or detach overlay views; on
 * older versions they only recolor the row labels.
 */
package app.vector.indicators;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import app.vector.indicators.utils.ColorPickerDialog;

public class SpeedLimitFragment extends android.support.v4.app.Fragment {
    private final String logTag = "SpeedLimitFragment";
    /**
     * Overlay views taken from the inflated layout. Each one sits in the matching frame below and
     * covers that row while the default appearance is on.
     */
    private View overlayShowUnits;
    private View overlayShape;
    private View overlayColor;
    private View overlayTextColor;
    private FrameLayout showUnitsFrame;
    private FrameLayout shapeFrame;
    private FrameLayout colorFrame;
    private FrameLayout textColorFrame;
    private TextView showUnitsText;
    private TextView shapeText;
    private TextView colorText;
    private TextView textColorText;

    /**
     * Package-visible so the listener classes can read values and write through the single editor,
     * committing each change.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Mirrors the "bv" preference; DefaultAppearanceCheckListener keeps it in step when the box is
     * toggled.
     */
    boolean defaultAppearance;

    /**
     * A non-null static instance is taken as a running service, and every call into the service in
     * these classes is guarded by this check.
     */
    final boolean isServiceRunning() {
        return IndicatorService.getInstance() != null;
    }

    /**
     * A view can have only one parent, so addView here depends on disableOverlays having detached
     * each overlay first.
     */
    final void enableOverlays() {
        if (Build.VERSION.SDK_INT >= 11) {
            showUnitsFrame.addView(overlayShowUnits);
            shapeFrame.addView(overlayShape);
            colorFrame.addView(overlayColor);
            textColorFrame.addView(overlayTextColor);
        } else {
            // Without overlays, greying the four labels is the only sign that the rows are
            // inactive.
            showUnitsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
            shapeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
            colorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
            textColorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
        }
    }

    final void disableOverlays() {
        if (Build.VERSION.SDK_INT >= 11) {
            showUnitsFrame.removeView(overlayShowUnits);
            shapeFrame.removeView(overlayShape);
            colorFrame.removeView(overlayColor);
            textColorFrame.removeView(overlayTextColor);
        } else {
            // Restores the normal label color so the rows look editable again.
            showUnitsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemTextColor));
            shapeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemTextColor));
            colorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemTextColor));
            textColorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.itemTextColor));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View mainView = inflater.inflate(R.layout.fragment_speed_limit, container, false);
        // View candidates for overlays
        overlayShowUnits = mainView.findViewById(R.id.viewOverlayShowUnits);
        showUnitsFrame = (FrameLayout) mainView.findViewById(R.id.showUnitsFrame);
        overlayShape = mainView.findViewById(R.id.viewOverlayShape);
        shapeFrame = (FrameLayout) mainView.findViewById(R.id.shapeFrame);
        overlayColor = mainView.findViewById(R.id.viewOverlayColor);
        colorFrame = (FrameLayout) mainView.findViewById(R.id.colorFrame);
        overlayTextColor = mainView.findViewById(R.id.viewOverlayTextColor);
        textColorFrame = (FrameLayout) mainView.findViewById(R.id.textColorFrame);
        // Settings
        CheckBox checkBoxDefaultAppearance = (CheckBox) mainView.findViewById(R.id.checkBoxDefaultAppearance);
        CheckBox checkBoxShowUnits = (CheckBox) mainView.findViewById(R.id.checkBoxShowUnits);
        View squareSelector = mainView.findViewById(R.id.squareSelector);
        View circleSelector = mainView.findViewById(R.id.circleSelector);
        SeekBar seekBarSize = (SeekBar) mainView.findViewById(R.id.seekBar);
        ImageView imageViewColorDay = (ImageView) mainView.findViewById(R.id.imageViewColorDay);
        ImageView imageViewColorNight = (ImageView) mainView.findViewById(R.id.imageViewColorNight);
        ImageView imageViewTextColorDay = (ImageView) mainView.findViewById(R.id.imageViewTextColorDay);
        ImageView imageViewTextColorNight = (ImageView) mainView.findViewById(R.id.imageViewTextColorNight);
        // Texts
        showUnitsText = (TextView) mainView.findViewById(R.id.textViewShowUnits);
        shapeText = (TextView) mainView.findViewById(R.id.textViewShape);
        colorText = (TextView) mainView.findViewById(R.id.textViewColor);
        textColorText = (TextView) mainView.findViewById(R.id.textViewTextColor);

        // The overlays start attached from the layout, so only the non-default case needs removal.
        // In the default case, only old API levels need action, because calling enableOverlays
        // would re-add views that are already attached.
        if (!defaultAppearance) {
            disableOverlays();
        } else {
            if (Build.VERSION.SDK_INT < 11) {
                showUnitsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
                shapeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
                colorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
                textColorText.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedGray));
            }
        }
        // The stored value is applied before the listener is set, so loading it does not fire a
        // commit and a second overlay toggle.
        checkBoxDefaultAppearance.setChecked(defaultAppearance);
        checkBoxDefaultAppearance.setOnCheckedChangeListener(new DefaultAppearanceCheckListener(this, checkBoxShowUnits));

        ImageButton buttonEditDefaultStyle = (ImageButton) mainView.findViewById(R.id.buttonEditDefaultStyle);
        buttonEditDefaultStyle.setOnClickListener(new TransparencyDialogClickListener(this));

        // settings styles
        if (Build.VERSION.SDK_INT < 11) {
            // Same rule as in DefaultAppearanceCheckListener: on old API levels the box itself is
            // disabled instead of being covered.
            checkBoxShowUnits.setEnabled(!defaultAppearance);
        }
        // These defaults must match the values SpeedLimitResetConfirmListener writes, or a fresh install
        // and a reset would differ.
        checkBoxShowUnits.setChecked(prefs.getBoolean("bw", true));
        // As with the other box, the listener is attached only after the stored value is set.
        checkBoxShowUnits.setOnCheckedChangeListener(new ShowUnitsCheckListener(this));

        // "bx" defaults to true. True gives the circle selector the primary background and greys
        // the square; false does the reverse.
        if (prefs.getBoolean("bx", true)) {
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_gray);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_primary);
        } else {
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_primary);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_gray);
        }
        // Both listeners receive both selectors, so either click can swap the highlight between
        // them.
        squareSelector.setOnClickListener(new SpeedLimitSquareClickListener(this, squareSelector, circleSelector));
        circleSelector.setOnClickListener(new SpeedLimitCircleClickListener(this, squareSelector, circleSelector));

        // The size is stored under "by" as seek-bar progress and defaults to 4.
        seekBarSize.setProgress(prefs.getInt("by", 4));
        seekBarSize.setOnSeekBarChangeListener(new SpeedLimitSizeSeekBarListener(this));

        Drawable bkgDayDrawable;
        Drawable bkgNightDrawable;
        Drawable txtDayDrawable;
        Drawable txtNightDrawable;
        // Activity.getDrawable is only available from API 21; older versions fall back to
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= 21) {
            bkgDayDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            bkgNightDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            txtDayDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            txtNightDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            bkgDayDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            bkgNightDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            txtDayDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            txtNightDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
        }
        // MULTIPLY over the white base shape shows the stored color itself: white times 0xFF212121
        // gives 0xFF212121. The defaults are a white day background, a 0xFF212121 night
        // background, black day text and white night text.
        bkgDayDrawable.setColorFilter(prefs.getInt("bcdsli", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        imageViewColorDay.setImageDrawable(bkgDayDrawable);
        bkgNightDrawable.setColorFilter(prefs.getInt("bcnsli", 0xFF212121), PorterDuff.Mode.MULTIPLY);
        imageViewColorNight.setImageDrawable(bkgNightDrawable);
        txtDayDrawable.setColorFilter(prefs.getInt("tcdsli", Color.BLACK), PorterDuff.Mode.MULTIPLY);
        imageViewTextColorDay.setImageDrawable(txtDayDrawable);
        txtNightDrawable.setColorFilter(prefs.getInt("tcnsli", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        imageViewTextColorNight.setImageDrawable(txtNightDrawable);

        // One picker dialog and one click listener serve all four swatches.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getActivity());
        SpeedLimitColorClickListener colorClickListener = new SpeedLimitColorClickListener(this, colorPickerDialog);
        imageViewColorDay.setOnClickListener(colorClickListener);
        imageViewColorNight.setOnClickListener(colorClickListener);
        imageViewTextColorDay.setOnClickListener(colorClickListener);
        imageViewTextColorNight.setOnClickListener(colorClickListener);

        Button buttonReset = (Button) mainView.findViewById(R.id.buttonReset);
        // The reset listener gets every control so it can restore each one on screen, not just the
        // stored values.
        buttonReset.setOnClickListener(new SpeedLimitResetClickListener(this, checkBoxDefaultAppearance, checkBoxShowUnits, squareSelector, circleSelector, seekBarSize, imageViewColorDay, imageViewColorNight, imageViewTextColorDay, imageViewTextColorNight));
        return mainView;
    }

    /**
     * Lint flags edit() without commit; here the editor is kept and committed later by the
     * listeners.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here so prefs and prefsEditor exist before onCreateView and the listeners use
        // them.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
        // "bv" defaults to true, so the default appearance is on until the user changes it.
        defaultAppearance = prefs.getBoolean("bv", true);
    }
}

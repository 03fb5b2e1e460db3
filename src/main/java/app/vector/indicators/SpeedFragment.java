/*
 * Builds the settings screen for the speed indicator and keeps each control in step with the
 * default SharedPreferences. onCreate loads the preferences, one shared editor and the "asd"
 * argument into fields. onCreateView then inflates the layout, fills every control from its stored
 * key, and attaches listener objects that are each handed this fragment. The fragment itself
 * handles the units spinner: it stores a conversion factor under "u" and asks the running
 * IndicatorService to reload its speed settings. onCreate must run before onCreateView, because
 * the view code reads prefs without a null check.
 */
package app.vector.indicators;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import app.vector.indicators.utils.ColorPickerDialog;

/**
 * Implements OnItemSelectedListener so that the units spinner reports its selections straight to
 * this fragment rather than to a separate listener class.
 */
public class SpeedFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    private final String tag = "SpeedFragment";
    /**
     * Comes from the "asd" argument in onCreate. In this file it only changes the speed-limit
     * label text and whether the speed-limit switch can show as on.
     */
    boolean fullVersion;

    /**
     * Both are created once in onCreate. Every write from onItemSelected goes through this single
     * editor and is committed at once.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * These serve both as the spinner positions passed to setSelection and as the case labels in
     * onItemSelected, so they must follow the order of the entries in R.array.speedUnits.
     */
    final private int unitKmh = 0;
    final private int unitMph = 1;
    final private int unitMs = 2;
    final private int unitKnots = 3;

    /**
     * Treats a non-null static instance as a running service; nothing else is checked.
     */
    final boolean isServiceRunning() {
        return IndicatorService.getInstance() != null;
    }

    /**
     * Fixed static table of sixteen raw audio resources, kept in the order listed.
     */
    static int[] soundIds = new int[] {
            R.raw.air_horn,
            R.raw.alarm,
            R.raw.bell,
            R.raw.bike_horn,
            R.raw.buzz,
            R.raw.buzz2,
            R.raw.cat,
            R.raw.cat2,
            R.raw.cow,
            R.raw.crow,
            R.raw.duck,
            R.raw.glass_ting,
            R.raw.red_stag,
            R.raw.rooster,
            R.raw.siren,
            R.raw.siren2
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_speed_new, container, false);

        // --------------------- SHOW INDICATOR CHECKBOX -----------------------------------------
        CheckBox checkBoxShow = (CheckBox) view.findViewById(R.id.checkBoxShow);

        // Falls back to true, so the indicator counts as shown when key "s" has never been
        // written.
        checkBoxShow.setChecked(prefs.getBoolean("s", true));

        // The listener receives the fragment, not the preferences, and reaches everything else
        // through it.
        checkBoxShow.setOnCheckedChangeListener(new SpeedShowCheckListener(this));

        // --------------------- UNITS SPINNER ---------------------------------------------------

        float units = prefs.getFloat("u", 3.6f);

        // The unit is saved as a float factor, not as a spinner position. Reading it back compares
        // exactly against the literals onItemSelected writes: 3.6 gives km/h, 1 gives m/s and
        // 1.943844 gives knots. Any other value, including 2.236936, falls through to mph.
        int spinnerId = 0;

        if (units == 1)
            spinnerId = unitMs;
        else if (units == 3.6f)
            spinnerId = unitKmh;
        else if (units == 1.943844f)
            spinnerId = unitKnots;
        else
            spinnerId = unitMph;

        Spinner spinner = (Spinner)view.findViewById(R.id.speedSpinner);

        // Spinner items come from the speedUnits string array, shown with the platform's simple
        // item and dropdown layouts.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array
                .speedUnits, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // The listener is attached on the next line, but a Spinner can still call onItemSelected
        // on its first layout. If it does, the restored position is written back: a stored
        // 2.236936 rewrites 2.236936, while an unrecognised value that fell through to mph is
        // overwritten with the mph factor.
        spinner.setSelection(spinnerId);
        spinner.setOnItemSelectedListener(this);

        // --------------------- SQUARE & CIRCLE SELECTORS ---------------------------------------
        View squareSelector = view.findViewById(R.id.squareSelector);
        View circleSelector = view.findViewById(R.id.circleSelector);

        // Key "t" true means the round shape. The chosen selector gets the primary background and
        // the other gets gray.
        boolean isRound = prefs.getBoolean("t", false);

        if (isRound) {
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_gray);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_primary);
        } else {
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_primary);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_gray);
        }

        // Each click listener receives both selector views, not just the one it is attached to.
        squareSelector.setOnClickListener(new SpeedSquareClickListener(this, squareSelector, circleSelector));

        circleSelector.setOnClickListener(new SpeedCircleClickListener(this, squareSelector, circleSelector));

        // --------------------- SEEK BAR --------------------------------------------------------

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        // Progress is restored before the listener is attached. SpeedSizeSeekBarListener only saves on
        // touch release anyway.
        seekBar.setProgress(prefs.getInt("v", 5));

        seekBar.setOnSeekBarChangeListener(new SpeedSizeSeekBarListener(this));

        // --------------------- COLORS ----------------------------------------------------------

        ImageView colorDayImage = (ImageView) view.findViewById(R.id.imageViewColorDay);
        ImageView colorNightImage = (ImageView) view.findViewById(R.id.imageViewColorNight);
        ImageView textColorDayImage = (ImageView) view.findViewById(R.id.imageViewTextColorDay);
        ImageView textColorNightImage = (ImageView) view.findViewById(R.id.imageViewTextColorNight);

        // Each swatch gets its own drawable object so that each one can carry its own colour
        // filter.
        Drawable colorDayDrawable;
        Drawable colorNightDrawable;
        Drawable textColorDayDrawable;
        Drawable textColorNightDrawable;

        // Context.getDrawable(int) exists from API 21 (Lollipop), so older devices load the
        // drawable through Resources.getDrawable instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            colorDayDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            colorNightDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorDayDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            colorDayDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            colorNightDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorDayDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
        }

        // MULTIPLY over the white shape shows the stored colour unchanged, for example white ×
        // 0xFF212121 = 0xFF212121. These fallbacks must match the values SpeedResetConfirmListener
        // writes.
        colorDayDrawable.setColorFilter(prefs.getInt("bcds", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        colorDayImage.setImageDrawable(colorDayDrawable);

        colorNightDrawable.setColorFilter(prefs.getInt("bcns", 0xFF212121), PorterDuff.Mode.MULTIPLY);
        colorNightImage.setImageDrawable(colorNightDrawable);

        textColorDayDrawable.setColorFilter(prefs.getInt("tcds", 0xFF000000), PorterDuff.Mode.MULTIPLY);
        textColorDayImage.setImageDrawable(textColorDayDrawable);

        textColorNightDrawable.setColorFilter(prefs.getInt("tcns", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        textColorNightImage.setImageDrawable(textColorNightDrawable);

        // A single picker dialog is shared by the normal swatch listener and the over-limit swatch
        // listener.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getActivity());

        // One listener instance serves all four swatches. onClick receives the clicked view, which
        // is the only way it can tell them apart.
        SpeedColorClickListener overlayColorListener = new SpeedColorClickListener(this, colorPickerDialog);

        colorDayImage.setOnClickListener(overlayColorListener);
        colorNightImage.setOnClickListener(overlayColorListener);
        textColorDayImage.setOnClickListener(overlayColorListener);
        textColorNightImage.setOnClickListener(overlayColorListener);


        // These overlay views sit inside the colour, text-colour and sound frames, covering those
        // controls while the speed-limit warning is off.
        View viewOverlayColor = view.findViewById(R.id.viewOverlayColor);
        View viewOverlayTextColor = view.findViewById(R.id.viewOverlayTextColor);
        View viewOverlaySound = view.findViewById(R.id.viewOverlaySound);

        FrameLayout colorFrame = (FrameLayout) view.findViewById(R.id.colorFrame);
        FrameLayout textColorFrame = (FrameLayout) view.findViewById(R.id.textColorFrame);
        FrameLayout soundFrame = (FrameLayout) view.findViewById(R.id.soundFrame);

        // --------------------- SPEED LIMIT SWITCH ----------------------------------------------
        TextView textViewSpeedLimit = (TextView) view.findViewById(R.id.textViewSpeedLimit);

        // Without the full version, the label switches to the starred string resource.
        if (!fullVersion) {
            textViewSpeedLimit.setText(R.string.speed_limit_star);
        }

        CompoundButton speedLimitSwitch = (CompoundButton) view.findViewById(R.id.switchSpeedLimit);
        // The switch shows on only with the full version. It is set before its listener is
        // attached below, so this does not fire SpeedLimitWarningCheckListener.
        speedLimitSwitch.setChecked(prefs.getBoolean("bt", false) && fullVersion);

        // The overlays are removed based on the stored "bt" flag alone, without checking
        // fullVersion.
        if (prefs.getBoolean("bt", false)) {
            colorFrame.removeView(viewOverlayColor);
            textColorFrame.removeView(viewOverlayTextColor);
            soundFrame.removeView(viewOverlaySound);
        }

        // The listener receives each frame together with its overlay so it can act on that pairing
        // when the switch changes.
        speedLimitSwitch.setOnCheckedChangeListener(new SpeedLimitWarningCheckListener(this, colorFrame, viewOverlayColor, textColorFrame,
                viewOverlayTextColor, soundFrame, viewOverlaySound));

        // --------------------- SPEED LIMIT COLORS ----------------------------------------------
        ImageView colorDaySpeedLimitImage = (ImageView) view.findViewById(R.id.imageViewColorDaySpeedLimit);
        ImageView colorNightSpeedLimitImage = (ImageView) view.findViewById(R.id.imageViewColorNightSpeedLimit);
        ImageView textColorDaySpeedLimitImage = (ImageView) view.findViewById(R.id.imageViewTextColorDaySpeedLimit);
        ImageView textColorNightSpeedLimitImage = (ImageView) view.findViewById(R.id.imageViewTextColorNightSpeedLimit);

        Drawable colorDaySpeedLimitDrawable;
        Drawable colorNightSpeedLimitDrawable;
        Drawable textColorDaySpeedLimitDrawable;
        Drawable textColorNightSpeedLimitDrawable;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            colorDaySpeedLimitDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            colorNightSpeedLimitDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorDaySpeedLimitDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightSpeedLimitDrawable = getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            colorDaySpeedLimitDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            colorNightSpeedLimitDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorDaySpeedLimitDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
            textColorNightSpeedLimitDrawable = getResources().getDrawable(R.drawable.rectangle_shape_white);
        }

        // The speed-limit swatches use their own keys with an "sl" suffix and their own defaults.
        // The same MULTIPLY-over-white rule applies, and the fallbacks must match
        // SpeedResetConfirmListener.
        colorDaySpeedLimitDrawable.setColorFilter(prefs.getInt("bcdsl", 0xFFF44336), PorterDuff.Mode.MULTIPLY);
        colorDaySpeedLimitImage.setImageDrawable(colorDaySpeedLimitDrawable);

        colorNightSpeedLimitDrawable.setColorFilter(prefs.getInt("bcnsl", 0xFFB71C1C), PorterDuff.Mode.MULTIPLY);
        colorNightSpeedLimitImage.setImageDrawable(colorNightSpeedLimitDrawable);

        textColorDaySpeedLimitDrawable.setColorFilter(prefs.getInt("tcdsl", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        textColorDaySpeedLimitImage.setImageDrawable(textColorDaySpeedLimitDrawable);

        textColorNightSpeedLimitDrawable.setColorFilter(prefs.getInt("tcnsl", 0xFFFFFFFF), PorterDuff.Mode.MULTIPLY);
        textColorNightSpeedLimitImage.setImageDrawable(textColorNightSpeedLimitDrawable);

        // Over-limit swatches get their own listener class but share the same picker dialog.
        OverLimitColorClickListener speedLimitColorListener = new OverLimitColorClickListener(this, colorPickerDialog);

        colorDaySpeedLimitImage.setOnClickListener(speedLimitColorListener);
        colorNightSpeedLimitImage.setOnClickListener(speedLimitColorListener);
        textColorDaySpeedLimitImage.setOnClickListener(speedLimitColorListener);
        textColorNightSpeedLimitImage.setOnClickListener(speedLimitColorListener);

        // --------------------- BUTTONS ---------------------------------------------------------
        ImageButton buttonEditSound = (ImageButton) view.findViewById(R.id.buttonEditSound);

        buttonEditSound.setOnClickListener(new SoundDialogClickListener(this));

        Button buttonApply = (Button) view.findViewById(R.id.buttonApply);

        buttonApply.setOnClickListener(new SpeedApplyAllClickListener(this));

        final Button buttonReset = (Button) view.findViewById(R.id.buttonReset);

        // The reset listener receives the fragment plus every control built above, from the show
        // checkbox through the four over-limit swatches.
        SpeedResetClickListener resetClickListener = new SpeedResetClickListener(this, checkBoxShow, spinner, squareSelector,
                circleSelector, seekBar, colorDayImage, colorNightImage, textColorDayImage, textColorNightImage,
                speedLimitSwitch, colorDaySpeedLimitImage, colorNightSpeedLimitImage,
                textColorDaySpeedLimitImage, textColorNightSpeedLimitImage);

        buttonReset.setOnClickListener(resetClickListener);

        // The view is returned with all listeners in place. Nothing from it is kept in a field.
        return  view;
    }

    /**
     * The lint check is suppressed because the editor is created here without a commit; the
     * commits happen later in onItemSelected.
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

        // getArguments() must be non-null or this throws. A bundle without the "asd" key yields
        // false, which means the limited version.
        fullVersion = getArguments().getBoolean("asd");

        Log.d("SpeedFragment", "ASD " + fullVersion);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // si selecciono kilometros por hora guardo 3.6, si selecciono millas x hora guardo 2.236936, si selecciono metros por segundo guardo 1 && si selecciono nudos guardo 1.943844

        switch (position) {
            // Each factor is how many of that unit make one metre per second: 1 m/s is 3.6 km/h,
            // about 2.236936 mph, or about 1.943844 knots. commit() writes synchronously, so the
            // value is stored before the service is asked to reload.
            case unitKmh:
                prefsEditor.putFloat("u", 3.6f).commit();
                break;
            case unitMph:
                prefsEditor.putFloat("u", 2.236936f).commit();
                break;
            case unitMs:
                prefsEditor.putFloat("u", 1).commit();
                break;
            case unitKnots:
                prefsEditor.putFloat("u", 1.943844f).commit();
                break;
        }

        // A position outside 0–3 writes nothing, yet the service is still told to reload.
        if (isServiceRunning()) {
            IndicatorService.getInstance().reloadSpeedSettings();
        }
    }

    /**
     * Left empty: with no selection, the previously stored factor under "u" stays in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

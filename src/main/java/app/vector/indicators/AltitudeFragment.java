/*
 * Builds the altitude settings screen from SharedPreferences and writes each user change straight
 * back to it. onCreate must run first, because it opens the single shared editor that
 * onItemSelected and the helper listener classes commit through. onCreateView reads each stored
 * value to set up the checkbox, unit spinner, shape selectors, size bar and four color swatches,
 * then hands each control to a listener. After a change, a running IndicatorService is asked to
 * reload its altitude settings.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.vector.indicators.utils.ColorPickerDialog;

/**
 * Settings page for the altitude indicator. Every change is committed at once and, if
 * IndicatorService is running, pushed to it.
 */
public class AltitudeFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private final String tag = "AltitudeFragment";
    private final int unitMetres = 0;
    private final int unitFeet = 1;
    /**
     * Both are set in onCreate and are package-visible, so code handed this fragment can reach the
     * same preferences and editor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The service counts as running exactly when its static instance is non-null, so reload calls
     * are skipped while it is stopped.
     */
    final boolean isServiceRunning() {
        return (IndicatorService.getInstance() != null);
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onCreate(final Bundle b) {
        super.onCreate(b);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // One editor is opened here and reused for every commit from this screen, and each put is
        // followed by a synchronous commit.
        prefsEditor = prefs.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_altitude_new, container, false);

        CheckBox checkBoxEnabled = (CheckBox) rootView.findViewById(R.id.checkBoxShow);
        checkBoxEnabled.setChecked(prefs.getBoolean("af", true));
        checkBoxEnabled.setOnCheckedChangeListener(new AltitudeShowCheckListener(this));

        // Key "ah" stores a multiplication factor rather than an index. Only exactly 1f maps to
        // metres, and any other stored value, such as 3.28084f, shows feet.
        int altUnit = prefs.getFloat("ah", 1f) == 1f ? unitMetres : unitFeet;
        Spinner altitudeUnitSpinner = (Spinner) rootView.findViewById(R.id.altitudeSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.altitudeUnits, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        altitudeUnitSpinner.setAdapter(adapter);
        // The selection is set before the listener is attached. Positions 0 and 1 must match
        // unitMetres, unitFeet and the order of the altitudeUnits array.
        altitudeUnitSpinner.setSelection(altUnit);
        altitudeUnitSpinner.setOnItemSelectedListener(this);

        // Square or circle
        final View squareOption = rootView.findViewById(R.id.squareSelector);
        final View circleOption = rootView.findViewById(R.id.circleSelector);
        // When "ag" is true, the circle is shown in the primary color and the square in gray. The
        // default false highlights the square instead.
        if (prefs.getBoolean("ag", false)) {
            squareOption.setBackgroundResource(R.drawable.rectangle_shape_gray);
            circleOption.setBackgroundResource(R.drawable.circle_shape_primary);
        } else {
            squareOption.setBackgroundResource(R.drawable.rectangle_shape_primary);
            circleOption.setBackgroundResource(R.drawable.circle_shape_gray);
        }
        // Each listener gets both views, so either one can reach the pair when the shape changes.
        squareOption.setOnClickListener(new AltitudeSquareClickListener(this, squareOption, circleOption));
        circleOption.setOnClickListener(new AltitudeCircleClickListener(this, squareOption, circleOption));

        SeekBar scaleBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        // The stored size under "ai" defaults to 5 when nothing has been saved yet.
        scaleBar.setProgress(prefs.getInt("ai", 5));
        scaleBar.setOnSeekBarChangeListener(new AltitudeSizeSeekBarListener(this));

        final ImageView dayColor = (ImageView) rootView.findViewById(R.id.imageViewColorDay);
        final ImageView nightColor = (ImageView) rootView.findViewById(R.id.imageViewColorNight);
        final ImageView dayTextColor = (ImageView) rootView.findViewById(R.id.imageViewTextColorDay);
        final ImageView nightTextColor = (ImageView) rootView.findViewById(R.id.imageViewTextColorNight);

        final Drawable rectangleDay;
        final Drawable rectangleNight;
        final Drawable rectangleTextDay;
        final Drawable rectangleTextNight;
        // From Lollipop on, the Activity's getDrawable is used, and older releases use
        // Resources.getDrawable. Each swatch loads its own Drawable so that each can carry its own
        // color filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rectangleDay = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            rectangleNight = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            rectangleTextDay = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            rectangleTextNight = getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            rectangleDay = getResources().getDrawable(R.drawable.rectangle_shape_white);
            rectangleNight = getResources().getDrawable(R.drawable.rectangle_shape_white);
            rectangleTextDay = getResources().getDrawable(R.drawable.rectangle_shape_white);
            rectangleTextNight = getResources().getDrawable(R.drawable.rectangle_shape_white);

        }

        // A MULTIPLY filter over a white rectangle shows the stored color itself, since white
        // times any color is that color. Each key has its own default when unset.
        rectangleDay.setColorFilter(prefs.getInt("bcda", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        dayColor.setImageDrawable(rectangleDay);

        rectangleNight.setColorFilter(prefs.getInt("bcna", -14606047), PorterDuff.Mode.MULTIPLY);
        nightColor.setImageDrawable(rectangleNight);

        rectangleTextDay.setColorFilter(prefs.getInt("tcda", Color.BLACK), PorterDuff.Mode.MULTIPLY);
        dayTextColor.setImageDrawable(rectangleTextDay);

        rectangleTextNight.setColorFilter(prefs.getInt("tcna", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        nightTextColor.setImageDrawable(rectangleTextNight);

        // One dialog and one listener serve all four swatches, so the listener must tell from the
        // clicked view which color to edit.
        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getActivity());

        final AltitudeColorClickListener colorListener = new AltitudeColorClickListener(this, colorPickerDialog);
        dayColor.setOnClickListener(colorListener);
        nightColor.setOnClickListener(colorListener);
        dayTextColor.setOnClickListener(colorListener);
        nightTextColor.setOnClickListener(colorListener);

        Button applyAll = (Button) rootView.findViewById(R.id.buttonApply);
        applyAll.setOnClickListener(new AltitudeApplyAllClickListener(this));

        Button resetButton = (Button) rootView.findViewById(R.id.buttonReset);
        // The reset listener receives every control built above, so it has each one at hand to
        // update.
        resetButton.setOnClickListener(new AltitudeResetClickListener(this, checkBoxEnabled, altitudeUnitSpinner,
                squareOption, circleOption, scaleBar, dayColor, nightColor, dayTextColor, nightTextColor));

        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        switch (pos) {
            case 0: // meters
                // The commit finishes before the reload below, so the service reads the new
                // factor. The value 3.28084 is the number of feet in one metre.
                prefsEditor.putFloat("ah", 1f).commit();
                break;
            case 1: // feet
                prefsEditor.putFloat("ah", 3.28084f).commit();
                break;
        }
        // The reload runs for any position, even one outside 0 and 1 that wrote nothing.
        if (isServiceRunning()) {
            IndicatorService.getInstance().reloadAltitudeSettings();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

/*
 * Settings screen for the direction indicator. onCreate obtains the default shared preferences and
 * an editor, which onCreateView then uses to fill every control. The controls are a compass source
 * spinner, square and circle shape selectors, a size seek bar, four colour swatches, and apply and
 * reset buttons. The compass choice is saved here. All other changes go through separate listener
 * objects that receive this fragment and the views they act on.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.vector.indicators.utils.ColorPickerDialog;

/**
 * The editor is kept in a field and committed from listener classes, so lint's check for
 * uncommitted edits does not apply.
 */
@SuppressLint("CommitPrefEdits")
public class DirectionFragment extends android.support.v4.app.Fragment implements AdapterView.OnItemSelectedListener {

    private final String tag = "DirectionFragment";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Checks only whether IndicatorService currently has a live instance.
     */
    final boolean isServiceRunning(){
        return IndicatorService.getInstance()!= null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_direction, container, false);

        // "de" stores the spinner position in the compassSources array, default 1, which is the
        // second entry.
        int currentCompassSource = prefs.getInt("de", 1);
        Spinner compassSpinner = (Spinner) rootView.findViewById(R.id.compassSpinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.compassSources, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        compassSpinner.setAdapter(adapter);
        compassSpinner.setSelection(currentCompassSource);
        compassSpinner.setOnItemSelectedListener(this);

        final View squareSelector = rootView.findViewById(R.id.squareSelector);
        final View circleSelector = rootView.findViewById(R.id.circleSelector);


        // When "as" is true the circle selector is highlighted and the square greyed; otherwise
        // the reverse.
        if (prefs.getBoolean("as", false)) {
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_gray);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_primary);
        } else {
            squareSelector.setBackgroundResource(R.drawable.rectangle_shape_primary);
            circleSelector.setBackgroundResource(R.drawable.circle_shape_gray);
        }

        // Both listeners receive both selectors so either click can update the two highlights.
        squareSelector.setOnClickListener(new DirectionSquareClickListener(this,squareSelector,circleSelector));
        circleSelector.setOnClickListener(new DirectionCircleClickListener(this,squareSelector,circleSelector));

        SeekBar sizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
        // Size preference "at" uses the same default of 5 as the other indicators' size settings.
        sizeSeekBar.setProgress(prefs.getInt("at", 5));
        sizeSeekBar.setOnSeekBarChangeListener(new DirectionSizeSeekBarListener(this));

        final ImageView colorViewDay = (ImageView) rootView.findViewById(R.id.imageViewColorDay);
        final ImageView colorViewNight = (ImageView) rootView.findViewById(R.id.imageViewColorNight);
        final ImageView textColorViewDay = (ImageView) rootView.findViewById(R.id.imageViewTextColorDay);
        final ImageView textColorViewNight = (ImageView) rootView.findViewById(R.id.imageViewTextColorNight);

        // Four separate drawables are loaded so each swatch keeps its own colour filter.
        Drawable bgDay, bgNight,tcDay, tcNight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bgDay = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            bgNight = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            tcDay = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            tcNight = getActivity().getDrawable(R.drawable.rectangle_shape_white);
        }
        else {
            bgDay = getResources().getDrawable(R.drawable.rectangle_shape_white);
            bgNight = getResources().getDrawable(R.drawable.rectangle_shape_white);
            tcDay = getResources().getDrawable(R.drawable.rectangle_shape_white);
            tcNight = getResources().getDrawable(R.drawable.rectangle_shape_white);
        }

        // MULTIPLY on a white shape shows exactly the stored colour. Defaults match those copied
        // by DirectionApplyAllConfirmListener.
        bgDay.setColorFilter(prefs.getInt("bcdd", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        colorViewDay.setImageDrawable(bgDay);

        bgNight.setColorFilter(prefs.getInt("bcnd", 0xff212121), PorterDuff.Mode.MULTIPLY);
        colorViewNight.setImageDrawable(bgNight);

        tcDay.setColorFilter(prefs.getInt("tcdd", Color.BLACK), PorterDuff.Mode.MULTIPLY);
        textColorViewDay.setImageDrawable(tcDay);

        tcNight.setColorFilter(prefs.getInt("tcnd",Color.WHITE), PorterDuff.Mode.MULTIPLY);
        textColorViewNight.setImageDrawable(tcNight);

        final ColorPickerDialog colorDialog = new ColorPickerDialog(getActivity());

        // One listener serves all four swatches and shares a single picker dialog.
        final DirectionColorClickListener colorPickerClickListener = new DirectionColorClickListener(this,colorDialog);

        colorViewDay.setOnClickListener(colorPickerClickListener);

        colorViewNight.setOnClickListener(colorPickerClickListener);


        textColorViewDay.setOnClickListener(colorPickerClickListener);

        textColorViewNight.setOnClickListener(colorPickerClickListener);

        Button apply = (Button) rootView.findViewById(R.id.buttonApply);

        apply.setOnClickListener(new DirectionApplyAllClickListener(this));

        Button reset = (Button) rootView.findViewById(R.id.buttonReset);

        // Reset receives every control it may need to redraw after restoring defaults.
        reset.setOnClickListener(new DirectionResetClickListener(this,squareSelector,circleSelector,sizeSeekBar,colorViewDay,colorViewNight,textColorViewDay,textColorViewNight));

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads prefs immediately; the fragment lifecycle
        // guarantees this order.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();

    }


    @Override
    public void onNothingSelected(AdapterView parent) {
        //do nothing
    }

    /**
     * Only the compass spinner is handled. Its position is committed at once, so the setting
     * persists without any apply step.
     */
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        switch (parent.getId()) {
            case R.id.compassSpinner:
                prefsEditor.putInt("de", pos).commit();
                break;
        }
    }

}

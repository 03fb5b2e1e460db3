/*
 * Builds the settings screen for the coordinates indicator from stored preferences and wires up
 * its controls. Two labels show which mode "bd" holds, a seek bar shows the "be" size level, and
 * four swatches show two background colors and two text colors, each tinted from its own key.
 * Every listener receives this fragment. The two mode listeners use its editor and
 * isServiceRunning to save the mode and make a running IndicatorService reload.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.vector.indicators.utils.ColorPickerDialog;

public class CoordinatesFragment extends android.support.v4.app.Fragment {
    SharedPreferences prefs;
    /**
     * Shared editor that DegModeListener and SsgModeListener commit through.
     */
    SharedPreferences.Editor prefsEditor;
    private final String tag = "CoordinatesFragment";

    /**
     * True while IndicatorService holds an instance; listeners check this before asking for a
     * reload.
     */
    final boolean isServiceRunning() {
        return IndicatorService.getInstance() != null;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here because onCreateView, which runs later, reads from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        prefsEditor = prefs.edit();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coordinates, container, false);

        final TextView mDegTextView = (TextView) v.findViewById(R.id.textViewDeg);
        final TextView mSsgTextView = (TextView) v.findViewById(R.id.textViewSsg);

        // With "bd" true (the default), mSsgTextView is styled as selected and mDegTextView as
        // unselected; false swaps them.
        if(prefs.getBoolean("bd", true)) {
            // Below API 23 (M) the Context overload of setTextAppearance is used; from M on, the
            // single-argument one.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mDegTextView.setTextAppearance(getActivity(), R.style.unselectedText);
                mSsgTextView.setTextAppearance(getActivity(), R.style.selectedText);
            }
            else {
                mDegTextView.setTextAppearance(R.style.unselectedText);
                mSsgTextView.setTextAppearance(R.style.selectedText);
            }
        } else {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mSsgTextView.setTextAppearance(getActivity(), R.style.unselectedText);
                mDegTextView.setTextAppearance(getActivity(), R.style.selectedText);
            }
            else {
                mSsgTextView.setTextAppearance(R.style.unselectedText);
                mDegTextView.setTextAppearance(R.style.selectedText);
            }
        }

        // Each mode listener takes its labels as (unselected, selected). Clicking mSsgTextView
        // selects it and unselects mDegTextView, and the next listener does the reverse.
        mSsgTextView.setOnClickListener(new SsgModeListener(this, mDegTextView, mSsgTextView));

        mDegTextView.setOnClickListener(new DegModeListener(this, mSsgTextView, mDegTextView));

        SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        // Defaults to 5 when no size has been stored.
        seekBar.setProgress(prefs.getInt("be", 5));
        seekBar.setOnSeekBarChangeListener(new CoordinatesSizeSeekBarListener(this));

        ImageView mImageDay = (ImageView) v.findViewById(R.id.imageViewColorDay);
        ImageView mImageNight = (ImageView) v.findViewById(R.id.imageViewColorNight);

        ImageView mImageTextDay = (ImageView) v.findViewById(R.id.imageViewTextColorDay);
        ImageView mImageTextNight = (ImageView) v.findViewById(R.id.imageViewTextColorNight);

        Drawable drawableCopyDay;
        Drawable drawableCopyNight;

        Drawable drawableCopyDayText;
        Drawable drawableCopyNightText;

        // Activity.getDrawable needs Lollipop; older versions use the deprecated Resources call.
        // One drawable is fetched per swatch, and each is tinted below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableCopyDay = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            drawableCopyNight = getActivity().getDrawable(R.drawable.rectangle_shape_white);

            drawableCopyDayText = getActivity().getDrawable(R.drawable.rectangle_shape_white);
            drawableCopyNightText = getActivity().getDrawable(R.drawable.rectangle_shape_white);
        } else {
            drawableCopyDay = getResources().getDrawable(R.drawable.rectangle_shape_white);
            drawableCopyNight = getResources().getDrawable(R.drawable.rectangle_shape_white);

            drawableCopyDayText = getResources().getDrawable(R.drawable.rectangle_shape_white);
            drawableCopyNightText = getResources().getDrawable(R.drawable.rectangle_shape_white);
        }

        // MULTIPLY over the white shape shows the stored color itself; a missing key falls back to
        // that swatch's default.
        drawableCopyDay.setColorFilter(prefs.getInt("bcdc", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        mImageDay.setImageDrawable(drawableCopyDay);

        drawableCopyNight.setColorFilter(prefs.getInt("bcnc", -14606047), PorterDuff.Mode.MULTIPLY);
        mImageNight.setImageDrawable(drawableCopyNight);

        drawableCopyDayText.setColorFilter(prefs.getInt("tcdc", Color.BLACK), PorterDuff.Mode.MULTIPLY);
        mImageTextDay.setImageDrawable(drawableCopyDayText);

        drawableCopyNightText.setColorFilter(prefs.getInt("tcnc", Color.WHITE), PorterDuff.Mode.MULTIPLY);
        mImageTextNight.setImageDrawable(drawableCopyNightText);

        // One dialog and one listener serve all four swatches.
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getActivity());

        CoordinatesColorClickListener colorClickListener = new CoordinatesColorClickListener(this, colorPickerDialog);

        mImageDay.setOnClickListener(colorClickListener);
        mImageNight.setOnClickListener(colorClickListener);

        mImageTextDay.setOnClickListener(colorClickListener);
        mImageTextNight.setOnClickListener(colorClickListener);

        Button applyButton = (Button) v.findViewById(R.id.buttonApply);

        applyButton.setOnClickListener(new CoordinatesApplyAllClickListener(this));

        Button resetButton = (Button) v.findViewById(R.id.buttonReset);

        // The reset listener gets the labels in (Ssg, Deg) order, plus the seek bar and all four
        // swatches.
        CoordinatesResetClickListener resetStyleClickListener = new CoordinatesResetClickListener(this, mSsgTextView, mDegTextView, seekBar, mImageDay, mImageNight, mImageTextDay, mImageTextNight);

        resetButton.setOnClickListener(resetStyleClickListener);

        return v;
    }
}

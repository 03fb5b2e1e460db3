/*
 * Builds two linked dialogs for one color setting: a palette of swatches with a transparency
 * slider, and an RGBA editor with sliders and text fields. Both start by loading color from the
 * default preferences under a prefix picked by the clicked view id, followed by key, and both
 * share this object's color, colors and editor with the small listener classes that edit and save
 * them. The Customize button of the swatch dialog saves and opens the editor; the editor's Cancel
 * reopens the swatch dialog.
 */
package app.vector.indicators.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;

import app.vector.indicators.IndicatorService;
import app.vector.indicators.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor is taken once in the constructor and committed later by the listeners, so lint's
 * check for an edit left uncommitted is suppressed.
 */
@SuppressLint("CommitPrefEdits")
public class ColorPickerDialog {

    /**
     * One shared editor serves every save from these dialogs; each listener calls commit right
     * after its put.
     */
    public ColorPickerDialog(Activity activity) {
        this.activity = activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        editor = prefs.edit();
    }

    /**
     * The view must be the ImageView that displays the setting; its id with key decides which
     * preference is loaded, which palette is shown and where OK saves.
     */
    public android.support.v7.app.AlertDialog createColorListDialog(View view, String key) {
        ImageView colorView = (ImageView) view;
        int view_id = view.getId();

        // Loads the stored color or a default for this setting, e.g. day text falls back to black
        // and night background to nightGrey, and picks the day or night palette. The default
        // branch sets white and keeps the previous colors.
        switch (view_id) {
        case R.id.imageViewColorDay:
            color.setArgb(prefs.getInt("bcd" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewColorNight:
            color.setArgb(prefs.getInt("bcn" + key, activity.getResources().getColor(R.color.nightGrey)));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        case R.id.imageViewTextColorDay:
            color.setArgb(prefs.getInt("tcd" + key, Color.BLACK));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewTextColorNight:
            color.setArgb(prefs.getInt("tcn" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        case R.id.imageViewColorDaySpeedLimit:
            color.setArgb(prefs.getInt("bcd" + key, activity.getResources().getColor(R.color.dayRed)));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewColorNightSpeedLimit:
            color.setArgb(prefs.getInt("bcn" + key, activity.getResources().getColor(R.color.nightRed)));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        case R.id.imageViewTextColorDaySpeedLimit:
            color.setArgb(prefs.getInt("tcd" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewTextColorNightSpeedLimit:
            color.setArgb(prefs.getInt("tcn" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        default:
            color.setArgb(Color.WHITE);
            break;
        }

        // A fresh layout is inflated on each call, so the swatch list is rebuilt and every swatch
        // gets a listener holding its index into swatchIds and colors.
        final ScrollView scrollView = (ScrollView) View.inflate(activity, R.layout.dialog_color_list, null);
        swatches = new ArrayList<>();
        for (int i = 0; i < swatchIds.length; i++) {
            swatches.add((ImageView) scrollView.findViewById(swatchIds[i]));
            swatches.get(i).setOnClickListener(createSwatchClickListener(i));
        }
        updateSwatches();

        SeekBar transparencySlider = (SeekBar) scrollView.findViewById(R.id.seekBarTransparency);
        // The progress is set before the listener is attached, so filling in the slider does not
        // run setAlpha and updateSwatches again.
        transparencySlider.setProgress(color.getAlpha());
        transparencySlider.setOnSeekBarChangeListener(new TransparencySeekListener(this));

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AppDialogColorTheme);
        // OK saves through ColorListSaveListener, cancelling only unhides indicators, and the
        // negative button saves as well before opening the RGBA editor.
        builder.setTitle(activity.getString(R.string.chooseAColor)).setView(scrollView)
                .setOnCancelListener(new ColorListCancelListener(this))
                .setPositiveButton(activity.getString(R.string.ok),
                        new ColorListSaveListener(this, view_id, key, colorView));

        // Customize colors
        builder.setNegativeButton(activity.getString(R.string.customize),
                new CustomizeColorListener(this, view_id, key, colorView));

        return builder.create();
    }

    /**
     * Builds the RGBA editor for the same setting. Like the swatch dialog it reloads color from
     * preferences, so a choice not saved before this call is gone.
     */
    final android.support.v7.app.AlertDialog createColorEditorDialog(View view, String key) {
        int view_id = view.getId();
        ImageView colorView = (ImageView) view;

        android.widget.RelativeLayout layout = (android.widget.RelativeLayout)
                View.inflate(activity, R.layout.dialog_color, null);
        android.widget.ImageView picker = (android.widget.ImageView) layout
                .findViewById(R.id.imageViewColorSelected);

        // Same lookup and defaults as in createColorListDialog, so both dialogs start from the
        // stored value.
        switch (view_id) {
        case R.id.imageViewColorDay:
            color.setArgb(prefs.getInt("bcd" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewColorNight:
            color.setArgb(prefs.getInt("bcn" + key, activity.getResources().getColor(R.color.nightGrey)));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        case R.id.imageViewTextColorDay:
            color.setArgb(prefs.getInt("tcd" + key, Color.BLACK));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewTextColorNight:
            color.setArgb(prefs.getInt("tcn" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        case R.id.imageViewColorDaySpeedLimit:
            color.setArgb(prefs.getInt("bcd" + key, activity.getResources().getColor(R.color.dayRed)));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewColorNightSpeedLimit:
            color.setArgb(prefs.getInt("bcn" + key, activity.getResources().getColor(R.color.nightRed)));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        case R.id.imageViewTextColorDaySpeedLimit:
            color.setArgb(prefs.getInt("tcd" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.dayColors);
            break;
        case R.id.imageViewTextColorNightSpeedLimit:
            color.setArgb(prefs.getInt("tcn" + key, Color.WHITE));
            colors = activity.getResources().getIntArray(R.array.nightColors);
            break;
        default:
            color.setArgb(Color.WHITE);
            break;
        }

        Drawable d;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            d = activity.getDrawable(R.drawable.circle_color_chooser);
        else
            d = activity.getResources().getDrawable(R.drawable.circle_color_chooser);
        d.setColorFilter(color.getArgb(), PorterDuff.Mode.MULTIPLY);
        picker.setImageDrawable(d);

        android.widget.SeekBar redSlider = (android.widget.SeekBar) layout.findViewById(R.id.seekBarRed);
        android.widget.SeekBar greenSlider = (android.widget.SeekBar) layout.findViewById(R.id.seekBarGreen);
        android.widget.SeekBar blueSlider = (android.widget.SeekBar) layout.findViewById(R.id.seekBarBlue);
        android.widget.SeekBar alphaSlider = (android.widget.SeekBar) layout.findViewById(R.id.seekBarAlpha);

        // Sliders and texts are filled before any listener is attached, so this setup writes
        // nothing back into color.
        redSlider.setProgress(color.getRed());
        greenSlider.setProgress(color.getGreen());
        blueSlider.setProgress(color.getBlue());
        alphaSlider.setProgress(color.getAlpha());

        android.widget.EditText redText = (android.widget.EditText) layout.findViewById(R.id.editTextRed);
        android.widget.EditText greenText = (android.widget.EditText) layout.findViewById(R.id.editTextGreen);
        android.widget.EditText blueText = (android.widget.EditText) layout.findViewById(R.id.editTextBlue);
        android.widget.EditText alphaText = (android.widget.EditText) layout.findViewById(R.id.editTextAlpha);

        // Each field gets a RangeInputFilter built with the bounds 0 and 255 before its text is
        // set.
        redText.setFilters(new InputFilter[]{new RangeInputFilter(0, 255)});
        greenText.setFilters(new InputFilter[]{new RangeInputFilter(0, 255)});
        blueText.setFilters(new InputFilter[]{new RangeInputFilter(0, 255)});
        alphaText.setFilters(new InputFilter[]{new RangeInputFilter(0, 255)});

        redText.setText(String.valueOf(color.getRed()));
        greenText.setText(String.valueOf(color.getGreen()));
        blueText.setText(String.valueOf(color.getBlue()));
        alphaText.setText(String.valueOf(color.getAlpha()));

        // Slider listeners get the matching field and the preview, and text watchers get the
        // matching slider, so each slider and field pair is wired both ways.
        redSlider.setOnSeekBarChangeListener(new RedSliderListener(this, redText, picker));
        blueSlider.setOnSeekBarChangeListener(new BlueSliderListener(this, blueText, picker));
        greenSlider.setOnSeekBarChangeListener(new GreenSliderListener(this, greenText, picker));
        alphaSlider.setOnSeekBarChangeListener(new AlphaSliderListener(this, alphaText, picker));

        redText.addTextChangedListener(new RedTextWatcher(this, redSlider));
        greenText.addTextChangedListener(new GreenTextWatcher(this, greenSlider));
        blueText.addTextChangedListener(new BlueTextWatcher(this, blueSlider));
        alphaText.addTextChangedListener(new AlphaTextWatcher(this, alphaSlider));

        // Set listener so blanks don't stay in RGBA fields
        EmptyTextFocusListener listener = new EmptyTextFocusListener(this);
        // One listener instance serves all four fields, since it acts only on the view passed to
        // it.
        redText.setOnFocusChangeListener(listener);
        greenText.setOnFocusChangeListener(listener);
        blueText.setOnFocusChangeListener(listener);
        alphaText.setOnFocusChangeListener(listener);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        // OK saves via ColorEditorSaveListener; Cancel reopens the swatch dialog, which reloads
        // the stored color and so drops these edits.
        builder.setTitle(activity.getString(R.string.chooseAColor))
                .setView(layout)
                .setOnCancelListener(new ColorEditorCancelListener(this))
                .setPositiveButton(activity.getString(R.string.ok),
                new ColorEditorSaveListener(this, view_id, key, colorView))
                .setNegativeButton(activity.getString(R.string.cancel), new ShowDialogListener(this, colorView, key));

        return builder.create();
    }

    private View.OnClickListener createSwatchClickListener(final int index) {
        return new SwatchClickListener(this, index);
    }

    /**
     * Redraws each swatch in its palette color at the current alpha and overlays a check mark
     * where the RGB matches color. Needs swatches from createColorListDialog and at least as many
     * colors as swatchIds.
     */
    final void updateSwatches() {
        for (int i = 0; i < swatchIds.length; i++) {
            Drawable drawable = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Index 18 uses a separate white circle drawable.
                if (i != 18) drawable = activity.getDrawable(R.drawable.circle_color_chooser);
                else drawable = activity.getDrawable(R.drawable.circle_color_chooser_white);
            } else {
                if (i != 18) drawable = activity.getResources().getDrawable(R.drawable.circle_color_chooser);
                else drawable = activity.getResources().getDrawable(R.drawable.circle_color_chooser_white);
            }

            drawable.setColorFilter(colors[i], PorterDuff.Mode.MULTIPLY);
            drawable.setAlpha(color.getAlpha());
            // Only the low 24 bits are compared, so alpha never affects which swatch is marked.
            if ((color.getArgb() & 0x00FFFFFF) == (colors[i] & 0x00FFFFFF)) {
                Resources res = activity.getResources();
                Drawable[] layers = new Drawable[2];
                layers[0] = drawable;
                // The check is black only on opaque white with alpha above 128: at alpha 200 white
                // gets a black check, at alpha 128 a white one, and every other color gets white.
                if (colors[i] == 0xFFFFFFFF && color.getAlpha() > 128) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        layers[1] = activity.getDrawable(R.drawable.ic_check_black);
                    else
                        layers[1] = res.getDrawable(R.drawable.ic_check_black);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        layers[1] = activity.getDrawable(R.drawable.ic_check_white);
                    else
                        layers[1] = res.getDrawable(R.drawable.ic_check_white);
                }
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                swatches.get(i).setImageDrawable(layerDrawable);
            } else {
                swatches.get(i).setImageDrawable(drawable);
            }
        }
    }

    /**
     * True exactly when IndicatorService.getInstance() is non-null; listeners check it before
     * touching the service.
     */
    final boolean isServiceRunning() {
        return (IndicatorService.getInstance() != null);
    }

    /**
     * Twenty swatch view ids; position i pairs with colors[i] and swatches.get(i).
     */
    private final int[] swatchIds = new int[] {R.id.circleColor1, R.id.circleColor2,
            R.id.circleColor3, R.id.circleColor4, R.id.circleColor5, R.id.circleColor6,
            R.id.circleColor7, R.id.circleColor8, R.id.circleColor9, R.id.circleColor10,
            R.id.circleColor11, R.id.circleColor12, R.id.circleColor13, R.id.circleColor14,
            R.id.circleColor15, R.id.circleColor16, R.id.circleColor17, R.id.circleColor18,
            R.id.circleColor19, R.id.circleColor20};

    int[] colors;
    /**
     * Working color shared by both dialogs and their listeners: the create methods overwrite it
     * from preferences, listeners edit it, and save listeners store getArgb().
     */
    final ArgbColor color = new ArgbColor();
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private List<ImageView> swatches;
    Activity activity;
}

/*
 * Opens the HUD settings dialog on a long press. It inflates the preference layout, fills each
 * control from the activity's stored preferences, and hands the controls to
 * SettingsOkClickListener. That listener writes them back only when OK is pressed, and Cancel
 * closes the dialog without saving. SeekBarCheckListener keeps the brightness slider disabled
 * while system brightness is checked.
 */
package app.vector.indicators;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;

class HudLongClickListener implements View.OnLongClickListener {
    final HudActivity hudActivity;
    final Context context;

    HudLongClickListener(HudActivity activity, Context context) {
        hudActivity = activity;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        ScrollView hudPreferenceView = (ScrollView) View.inflate(context, R.layout.dialog_hud_preference, null);
        final CheckBox checkboxMirrored = (CheckBox) hudPreferenceView.findViewById(R.id.checkBoxMirrored);
        checkboxMirrored.setChecked(hudActivity.preferences.getBoolean("co", true));
        final CheckBox checkboxKeepOn = (CheckBox) hudPreferenceView.findViewById(R.id.checkBoxKeepScreenOn);
        checkboxKeepOn.setChecked(hudActivity.preferences.getBoolean("cp", true));
        final CheckBox checkboxInvertCompass = (CheckBox) hudPreferenceView.findViewById(R.id.checkBoxInvertCompass);
        checkboxInvertCompass.setChecked(hudActivity.preferences.getBoolean("cv", true));
        final RadioGroup radioGroupOrientation = (RadioGroup) hudPreferenceView.findViewById(R.id.radioGroupOrientation);
        // "cq" holds a radio button view id, the same value SettingsOkClickListener saves, so the
        // default selects the horizontal button.
        radioGroupOrientation.check(hudActivity.preferences.getInt("cq", R.id.radioButtonHorizontal));
        final CheckBox checkboxSystemBrightness = (CheckBox) hudPreferenceView.findViewById(R.id.checkBoxSystemBrightness);
        checkboxSystemBrightness.setChecked(hudActivity.preferences.getBoolean("cs", false));
        final SeekBar seekBarBrightness = (SeekBar) hudPreferenceView.findViewById(R.id.seekBarBrightness);
        // Brightness is stored as a fraction and shown as a percentage: a stored 0.75 becomes
        // progress 75, and the default 1 gives 100.
        seekBarBrightness.setProgress((int) (hudActivity.preferences.getFloat("cr", 1f) * 100));
        // The initial enabled state must be set here, because the checkbox listener attached next
        // fires only on later toggles.
        seekBarBrightness.setEnabled(!checkboxSystemBrightness.isChecked());
        checkboxSystemBrightness.setOnCheckedChangeListener(new SeekBarCheckListener(this, seekBarBrightness));

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.hud_settings_title)
                .setView(hudPreferenceView)
                .setPositiveButton(R.string.ok, new SettingsOkClickListener(this, checkboxMirrored, checkboxKeepOn, checkboxInvertCompass, radioGroupOrientation,
                        checkboxSystemBrightness, seekBarBrightness))
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();

        // Returning false reports the long press as not consumed.
        return false;
    }
}

/*
 * Saves the HUD settings dialog when OK is pressed. It writes every control's value to the HUD
 * preferences in one synchronous commit and has the activity apply them. It then restarts the
 * activity if the mirrored option changed.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;

class SettingsOkClickListener implements DialogInterface.OnClickListener {
    final HudLongClickListener owner;

    final CheckBox mirroredBox;
    final CheckBox keepScreenOnBox;
    final CheckBox invertCompassBox;
    final RadioGroup orientationGroup;
    final CheckBox systemBrightnessBox;
    final SeekBar brightnessBar;

    SettingsOkClickListener(HudLongClickListener owner, CheckBox mirroredBox, CheckBox keepScreenOnBox, CheckBox invertCompassBox,
            RadioGroup orientationGroup, CheckBox systemBrightnessBox, SeekBar brightnessBar) {
        this.owner = owner;
        this.mirroredBox = mirroredBox;
        this.keepScreenOnBox = keepScreenOnBox;
        this.invertCompassBox = invertCompassBox;
        this.orientationGroup = orientationGroup;
        this.systemBrightnessBox = systemBrightnessBox;
        this.brightnessBar = brightnessBar;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // This must be read before the commit below overwrites "co"; read afterwards, the
        // comparison would always find the values equal.
        boolean wasMirrored = owner.hudActivity.preferences.getBoolean("co", true);
        // The brightness progress is saved as a fraction, so 60 becomes 0.6, which is the inverse
        // of the times-100 used when the dialog opens.
        owner.hudActivity.preferencesEditor.putBoolean("co", mirroredBox.isChecked())
                .putBoolean("cp", keepScreenOnBox.isChecked())
                .putBoolean("cv", invertCompassBox.isChecked())
                .putInt("cq", orientationGroup.getCheckedRadioButtonId())
                .putBoolean("cs", systemBrightnessBox.isChecked())
                .putFloat("cr", ((float) brightnessBar.getProgress() / 100f)).commit();
        owner.hudActivity.applyPreferences();

        // Restart the activity when the mirrored setting has changed
        if (wasMirrored != mirroredBox.isChecked()) {
            // Starting the activity's own intent and finishing this instance produces a new
            // instance that is built with the saved preferences.
            Intent i2 = owner.hudActivity.getIntent();
            owner.hudActivity.startActivity(i2);
            owner.hudActivity.finish();
        }
    }
}

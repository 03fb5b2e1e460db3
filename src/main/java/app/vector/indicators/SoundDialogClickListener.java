/*
 * Opens the alarm-sound picker dialog when the attached view is clicked. The check box and radio
 * group start from the stored "ck" and "cm" values. A one-stream SoundPool is built, and a
 * SoundLoader thread fills a shared id array from SpeedFragment.soundIds while the dialog is open.
 * Every radio button gets a SoundPreviewClickListener over that same pool and array, so tapping a
 * choice plays it. OK hands the views to SoundDialogOkListener to save them, and every dismissal
 * goes through SoundDialogDismissListener, which interrupts the loader and releases the pool.
 */
package app.vector.indicators;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

class SoundDialogClickListener implements View.OnClickListener {

    final SpeedFragment settings;

    SoundDialogClickListener(SpeedFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        LinearLayout soundDialogLayout = (LinearLayout) View.inflate(settings.getActivity(), R.layout.dialog_sound, null);

        final CheckBox soundCheckBox = (CheckBox) soundDialogLayout.findViewById(R.id.checkBoxSound);
        soundCheckBox.setChecked(settings.prefs.getBoolean("ck", false));
        final RadioGroup soundRadioGroup = (RadioGroup) soundDialogLayout.findViewById(R.id.radioGroupSound);
        // With nothing stored yet, the bike horn button is checked, the same default
        // SpeedIndicator.loadAlarmSound uses when it reads "cm".
        soundRadioGroup.check(settings.prefs.getInt("cm", R.id.radioButton_bike_horn));

        //Preload all sounds in a separate thread
        final int[] soundId = new int[SpeedFragment.soundIds.length];
        final SoundPool soundPool = (Build.VERSION.SDK_INT >= 21) ? new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE).build()).build() : new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);

        // Loading runs off the UI thread so the dialog appears at once; a preview tapped before
        // the loader reaches its slot finds that entry not yet written.
        Thread soundLoadThread = new Thread(new SoundLoader(this, soundId, soundPool));
        soundLoadThread.start();

        //Set a clickListener on the radio buttons which plays a preview of the selected sound
        for (int i = 0; i < soundRadioGroup.getChildCount(); i++) {
            soundRadioGroup.getChildAt(i).setOnClickListener(new SoundPreviewClickListener(this, soundPool, soundId));
        }
        // Cancel has no listener of its own, so cancelling only reaches the dismiss listener,
        // which still releases the pool.
        new AlertDialog.Builder(settings.getActivity())
                .setTitle(R.string.sound_dialog_title)
                .setView(soundDialogLayout)
                .setPositiveButton(R.string.ok, new SoundDialogOkListener(this, soundCheckBox, soundRadioGroup))
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new SoundDialogDismissListener(this, soundLoadThread, soundPool))
                .create().show();
    }

}

/*
 * Saves the dialog's choices when OK is pressed: the check box state goes to "ck" and the checked
 * radio button id to "cm", written synchronously with commit.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;

class SoundDialogOkListener implements DialogInterface.OnClickListener {

    final SoundDialogClickListener owner;
    final  CheckBox soundCheck;
    final  RadioGroup soundGroup;

    SoundDialogOkListener(SoundDialogClickListener owner, CheckBox soundCheck, RadioGroup soundGroup) {
        this.owner = owner;
        this.soundCheck = soundCheck;
        this.soundGroup = soundGroup;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.settings.prefsEditor.putBoolean("ck", soundCheck.isChecked()).putInt("cm", soundGroup.getCheckedRadioButtonId()).commit();
        // The running service is told to reload, so the new choice takes effect without a restart.
        if (owner.settings.isServiceRunning()) {
            IndicatorService.getInstance().reloadAlarmSound();
        }
    }
}

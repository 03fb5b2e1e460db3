/*
 * Plays a preview sound when one of the picker dialog's radio buttons is clicked. The clicked
 * view's id selects an index into the soundIds array that SoundLoader fills. That pool id is
 * played once at full volume on both channels, priority 1, no loop, normal rate. Pool and array
 * belong to the current dialog, are shared with the loader and are released when it is dismissed.
 */
package app.vector.indicators;

import android.media.SoundPool;
import android.view.View;

class SoundPreviewClickListener implements View.OnClickListener {

    final SoundDialogClickListener owner;
    final  SoundPool pool;
    final  int[] soundIds;

    SoundPreviewClickListener(SoundDialogClickListener owner, SoundPool pool, int[] soundIds) {
        this.owner = owner;
        this.pool = pool;
        this.soundIds = soundIds;
    }

    @Override
    public void onClick(View view) {
        // Each index must equal the position of that sound's resource in SpeedFragment.soundIds,
        // because the loader fills soundIds[i] from SpeedFragment.soundIds[i]; for example the air
        // horn button plays soundIds[0], so the air horn resource must be first there. A view id
        // with no case plays nothing.
        switch (view.getId()) {
            case R.id.radioButton_air_horn:
                pool.play(soundIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_alarm:
                pool.play(soundIds[1], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_bell:
                pool.play(soundIds[2], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_bike_horn:
                pool.play(soundIds[3], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_buzz1:
                pool.play(soundIds[4], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_buzz2:
                pool.play(soundIds[5], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_cat1:
                pool.play(soundIds[6], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_cat2:
                pool.play(soundIds[7], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_cow:
                pool.play(soundIds[8], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_crow:
                pool.play(soundIds[9], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_duck:
                pool.play(soundIds[10], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_glass:
                pool.play(soundIds[11], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_stag:
                pool.play(soundIds[12], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_rooster:
                pool.play(soundIds[13], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_siren1:
                pool.play(soundIds[14], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
            case R.id.radioButton_siren2:
                pool.play(soundIds[15], 1.0f, 1.0f, 1, 0, 1.0f);
                break;
        }
    }
}

package app.vector.indicators;

import android.media.SoundPool;

/**
 * Loads up all the sounds in a separate thread
 */
class SoundLoader implements Runnable{

    /**
     * Fills soundIds[i] from SpeedFragment.soundIds[i], so both arrays must keep the same length
     * and order.
     */
    final SoundDialogClickListener owner;
    final  int[] soundIds;
    final  SoundPool pool;

    SoundLoader(SoundDialogClickListener owner, int[] soundIds, SoundPool pool) {
        this.owner = owner;
        this.soundIds = soundIds;
        this.pool = pool;
    }

    @Override
    public void run() {
        for (int i = 0; i < soundIds.length; i++) {
            try {
                soundIds[i] = pool.load(owner.settings.getActivity(), SpeedFragment.soundIds[i], 1);    //Try loading the sounds
            } catch (Exception ignored) { //If we get ANY error, stop loading the remaining sounds
                // Entries after a failed load stay 0.
                break;
            }
        }
    }
}

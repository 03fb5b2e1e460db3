/*
 * Runs whenever the picker dialog goes away, whether by OK, Cancel or any other dismissal, with
 * the loader thread and pool that SoundDialogClickListener created for that one dialog.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.media.SoundPool;

/**
 * Stop loading sounds (in case dialog was dismissed) and release soundPool
 */
class SoundDialogDismissListener implements DialogInterface.OnDismissListener {

    final SoundDialogClickListener owner;
    final Thread soundThread;
    final SoundPool pool;

    SoundDialogDismissListener(SoundDialogClickListener owner, Thread soundThread, SoundPool pool) {
        this.owner = owner;
        this.soundThread = soundThread;
        this.pool = pool;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        soundThread.interrupt();
        pool.release();
    }
}

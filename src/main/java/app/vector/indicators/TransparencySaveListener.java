/*
 * Handles the OK button of the transparency dialog. It reads the four seek bars handed over when
 * the dialog was built and stores their progress under "cg", "ch", "ci" and "cj". It then asks a
 * running service to refresh the speed-limit indicator. The fragment and its shared editor are
 * reached through the opening listener's own self field.
 */
package app.vector.indicators;

import android.content.DialogInterface;
import android.widget.SeekBar;

class TransparencySaveListener implements DialogInterface.OnClickListener {
    final TransparencyDialogClickListener self;
    final SeekBar bkgDayBar;
    final SeekBar bkgNightBar;
    final SeekBar txtDayBar;
    final SeekBar txtNightBar;

    TransparencySaveListener(TransparencyDialogClickListener self, SeekBar seekBarBkgDay, SeekBar seekBarBkgNight, SeekBar seekBarTxtDay, SeekBar seekBarTxtNight) {
        this.self = self;
        this.bkgDayBar = seekBarBkgDay;
        this.bkgNightBar = seekBarBkgNight;
        this.txtDayBar = seekBarTxtDay;
        this.txtNightBar = seekBarTxtNight;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bars are read only here, so values moved and then cancelled are never stored. Each
        // key gets its own synchronous commit.
        self.self.prefsEditor.putInt("cg", bkgDayBar.getProgress()).commit();
        self.self.prefsEditor.putInt("ch", bkgNightBar.getProgress()).commit();
        self.self.prefsEditor.putInt("ci", txtDayBar.getProgress()).commit();
        self.self.prefsEditor.putInt("cj", txtNightBar.getProgress()).commit();
        // The refresh is requested only after all four commits have returned.
        if (self.self.isServiceRunning()) {
            IndicatorService.getInstance().refreshSpeedLimitIndicator();
        }
    }
}

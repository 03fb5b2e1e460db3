/*
 * Opens a dialog with four seek bars: background and text, each for day and night. While the
 * service exists, it first calls setIndicatorsHidden(true, 2). It then seeds each bar from "cg" to
 * "cj", defaulting to 255. OK goes to TransparencySaveListener, which stores the bars; Cancel only
 * closes. Any close runs TransparencyDismissListener, which makes the matching
 * setIndicatorsHidden(false, 2) call.
 */
package app.vector.indicators;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

class TransparencyDialogClickListener implements View.OnClickListener {
    final SpeedLimitFragment self;

    TransparencyDialogClickListener(SpeedLimitFragment self) {
        this.self = self;
    }

    @Override
    public void onClick(View v) {
        // The hide call comes before the dialog is built. Its reversal is tied to dismissal, which
        // follows OK, Cancel and back alike.
        if (self.isServiceRunning()) {
            IndicatorService.getInstance().setIndicatorsHidden(true, 2);
        }
        LinearLayout transparencyLayout = (LinearLayout) View.inflate(self.getActivity(), R.layout.dialog_transparency, null);
        SeekBar seekBarBkgDay = (SeekBar) transparencyLayout.findViewById(R.id.seekBarBkgDay);
        // Each bar falls back to 255 when its key has never been written.
        seekBarBkgDay.setProgress(self.prefs.getInt("cg", 255));
        SeekBar seekBarBkgNight = (SeekBar) transparencyLayout.findViewById(R.id.seekBarBkgNight);
        seekBarBkgNight.setProgress(self.prefs.getInt("ch", 255));
        SeekBar seekBarTxtDay = (SeekBar) transparencyLayout.findViewById(R.id.seekBarTxtDay);
        seekBarTxtDay.setProgress(self.prefs.getInt("ci", 255));
        SeekBar seekBarTxtNight = (SeekBar) transparencyLayout.findViewById(R.id.seekBarTxtNight);
        seekBarTxtNight.setProgress(self.prefs.getInt("cj", 255));

        // The support-library builder is used; create() is called only after the title, view,
        // buttons and dismiss listener are set.
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(self.getActivity());
        dialog.setTitle(R.string.set_transparency_title)
                .setView(transparencyLayout)
                .setPositiveButton(R.string.ok, new TransparencySaveListener(this, seekBarBkgDay, seekBarBkgNight, seekBarTxtDay, seekBarTxtNight))
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new TransparencyDismissListener(this));
        dialog.create().show();
    }
}

/*
 * Keeps the brightness slider enabled only while the system brightness checkbox is unchecked.
 * Checking the box disables the slider, and unchecking it enables the slider again.
 */
package app.vector.indicators;

import android.widget.CompoundButton;
import android.widget.SeekBar;

class SeekBarCheckListener implements CompoundButton.OnCheckedChangeListener {
    final HudLongClickListener owner;
    final SeekBar seekBar;

    SeekBarCheckListener(HudLongClickListener owner, SeekBar seekBar) {
        this.owner = owner;
        this.seekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        seekBar.setEnabled(!checked);
    }
}

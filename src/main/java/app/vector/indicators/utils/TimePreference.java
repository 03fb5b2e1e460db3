/*
 * DialogPreference whose dialog view is a TimePicker created each time the dialog opens.
 * onBindDialogView loads the stored "HH:mm" into the picker. onDialogClosed writes the result back
 * only on the positive button, and only if the change listener accepts it. The string field is the
 * only state. It starts as "00:00" until onSetInitialValue restores the persisted value or the XML
 * default.
 */
package app.vector.indicators.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * A preference holding a time of day as "HH:mm" (24-hour, zero-padded), chosen with a TimePicker
 * in a dialog. The screens hosting it set its summary.
 */
public class TimePreference extends DialogPreference {
    private TimePicker picker;
    private String time = "00:00";

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        // The picker shows 12 or 24 hours to match the device setting, but the stored value is
        // always 24-hour.
        picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Needs a colon in the stored string. Example: "07:05" splits into "07" and "05", which
        // gives hour 7 and minute 5, since valueOf accepts the leading zero.
        String[] parts = time.split(":");
        picker.setCurrentHour(Integer.valueOf(parts[0]));
        picker.setCurrentMinute(Integer.valueOf(parts[1]));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Locale.US keeps the digits ASCII whatever the device locale is. Example: hour 7 and
            // minute 5 become "07:05".
            String newTime = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
            // If the change listener returns false, the new time is dropped, and both the field
            // and the stored value keep the old time.
            if (callChangeListener(newTime)) {
                time = newTime;
                persistString(time);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as a string, so it must already be in "HH:mm" form.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // Falls back to the current field, "00:00", when nothing is persisted yet.
            time = getPersistedString(time);
        } else if (defaultValue != null) {
            time = (String) defaultValue;
            persistString(time);
        }
    }
}

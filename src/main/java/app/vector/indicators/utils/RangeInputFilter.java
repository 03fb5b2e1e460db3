package app.vector.indicators.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
    private int maxValue;
    private int minValue;

    public RangeInputFilter(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
    }

    private boolean isInRange(int min, int max, int value) {
        // The bounds may be given in either order.
        return max > min ? value >= min && value <= max : value >= max && value <= min;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        /* allow at most 3 characters */
        String newString = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
        if (newString.length() > 3) {
            return "";
        }

        try {
            // Null accepts the edit only if the text it would give parses and is in range. For
            // example, with 0..255, typing "6" after "25" gives 256 and is rejected.
            int input = Integer.parseInt(newString);

            if (isInRange(minValue, maxValue, input)) {
                return null;
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }
}

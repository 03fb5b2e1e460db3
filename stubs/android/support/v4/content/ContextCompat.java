// Stand-in for the support library class android.support.v4.content.ContextCompat, handing on to android.content.Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    /**
     * Calls Context.getColor directly, which exists only from API 23, whereas
     * ContextCompat.getColor falls back to the resources' getColor on older levels.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}

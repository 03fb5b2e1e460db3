// Stand-in for the support library class ContextCompat (ProGuard name android.support.v4.c.a), handing on to android.content.Context.
package android.support.v4.c;

import android.content.Context;

public class a {
    /** getColor */
    public static int b(Context context, int id) {
        return context.getColor(id);
    }
}

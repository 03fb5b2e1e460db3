// Stand-in for the support library class android.support.v4.content.ContextCompat: the same type as android.support.v4.c.a, handing on to android.content.Context.
package android.support.v4.content;

import android.content.Context;
import android.support.v4.c.a;

public class ContextCompat extends a {
    public static int getColor(Context context, int id) {
        return b(context, id);
    }
}

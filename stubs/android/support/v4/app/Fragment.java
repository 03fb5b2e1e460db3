// Stand-in for the support library class android.support.v4.app.Fragment: the same type as android.support.v4.b.o, handing on to android.app.Fragment.
package android.support.v4.app;

import android.support.v4.b.o;

public class Fragment extends o {
}

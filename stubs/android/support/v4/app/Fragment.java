// Stand-in for the support library class android.support.v4.app.Fragment, handing on to android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}

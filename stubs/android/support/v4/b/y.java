// Stand-in for the support library class FragmentManager (ProGuard name android.support.v4.b.y), handing on to android.app.FragmentManager.
package android.support.v4.b;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;

public class y {
    private final FragmentManager manager;

    public y(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}

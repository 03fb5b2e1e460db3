// Stand-in for the support library class FragmentTransaction (its ProGuard name is never written by the app), handing on to android.app.FragmentTransaction.
package android.support.v4.b;

import android.support.v4.app.Fragment;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace: the callers put each screen's fragment in place of the one the container holds */
    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** replace, with a tag for findFragmentByTag */
    public FragmentTransaction a(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** commit */
    public int a() {
        return transaction.commit();
    }

    /** commitAllowingStateLoss */
    public int b() {
        return transaction.commitAllowingStateLoss();
    }
}

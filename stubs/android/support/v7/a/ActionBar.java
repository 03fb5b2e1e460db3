// Stand-in for the support library class ActionBar (its ProGuard name is never written by the app), handing on to android.app.ActionBar.
package android.support.v7.a;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** setTitle */
    public void a(int resId) {
        bar.setTitle(resId);
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeButtonEnabled */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** show */
    public void b() {
        bar.show();
    }

    /** hide */
    public void c() {
        bar.hide();
    }
}

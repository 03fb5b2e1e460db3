// Stand-in for the support library class Fragment (ProGuard name android.support.v4.b.o), handing on to android.app.Fragment.
package android.support.v4.b;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class o extends Fragment {

    /** onCreateView under its obfuscated name; the framework's callback calls it. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreate under its obfuscated name; the framework's callback calls it. */
    public void d(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    /** onActivityResult: a result the activity hands on reaches the fragment's onActivityResult. */
    public void a(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** getActivity */
    public Activity c() {
        return getActivity();
    }

    /** getResources */
    public Resources d() {
        return getResources();
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** setArguments */
    public void b(Bundle args) {
        setArguments(args);
    }
}

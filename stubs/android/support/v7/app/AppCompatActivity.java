// Stand-in for the support library class android.support.v7.app.AppCompatActivity: the same type as android.support.v7.a.u, handing on to android.app.Activity.
package android.support.v7.app;

import android.support.v7.a.u;

public class AppCompatActivity extends u {
}

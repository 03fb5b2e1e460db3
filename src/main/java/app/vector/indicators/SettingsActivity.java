/*
 * Hosts the settings screen. It sets the layout and makes the toolbar the action bar with a white
 * title and up arrow. On first creation only, it places a SettingsFragment into settingsContainer
 * using the framework fragment manager. The up button is routed to onBackPressed.
 */
package app.vector.indicators;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

//activity hosting the settings screen, SettingsFragment (a framework PreferenceFragment)
public class SettingsActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Guarded by API level, while setDisplayHomeAsUpEnabled above runs on every version.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getSupportActionBar().setHomeButtonEnabled(true);

        // After a recreation the fragment manager restores the fragment itself.
        if(savedInstanceState == null)
            getFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Up behaves exactly like Back.
            onBackPressed();
            return true;
        }
        // Every other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

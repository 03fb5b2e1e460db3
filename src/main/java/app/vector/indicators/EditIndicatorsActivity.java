/*
 * Shows one indicator editor. The "asd" boolean from the starting intent is copied into the
 * fragment's arguments, defaulting to false. When the screen stops being visible, for any reason,
 * a running IndicatorService gets setIndicatorsHidden(false, 2). The Up button goes through
 * onBackPressed, so it leaves the screen the same way the back key does.
 */
package app.vector.indicators;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

//activity hosting the editing fragment for the indicator chosen by the "toEdit" extra
public class EditIndicatorsActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_indicators);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setHomeButtonEnabled is called only on API 14 and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getSupportActionBar().setHomeButtonEnabled(true);

        // The default 0 opens the speed editor. A value outside 0 to 4 matches no case, which
        // leaves the frame empty and the title unchanged.
        int toEdit = getIntent().getIntExtra("toEdit", 0);
        Bundle extras = new Bundle();
        extras.putBoolean("asd", getIntent().getBooleanExtra("asd", false));

        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        switch (toEdit) {
            case 0:
                getSupportActionBar().setTitle(R.string.speed);
                SpeedFragment speedFragment = new SpeedFragment();
                speedFragment.setArguments(extras);
                // replace runs on every onCreate, recreation included, so whatever fragment is in
                // contentFrame is swapped for a new one built from the intent.
                fragmentManager.beginTransaction().replace(R.id.contentFrame, speedFragment).commit();
                break;
            case 1:
                getSupportActionBar().setTitle(R.string.altitude);
                AltitudeFragment altitudeFragment = new AltitudeFragment();
                altitudeFragment.setArguments(extras);
                fragmentManager.beginTransaction().replace(R.id.contentFrame, altitudeFragment).commit();
                break;
            case 2:
                getSupportActionBar().setTitle(R.string.direction);
                DirectionFragment directionFragment = new DirectionFragment();
                directionFragment.setArguments(extras);
                fragmentManager.beginTransaction().replace(R.id.contentFrame, directionFragment).commit();
                break;
            case 3:
                getSupportActionBar().setTitle(R.string.coordinates);
                CoordinatesFragment coordinatesFragment = new CoordinatesFragment();
                coordinatesFragment.setArguments(extras);
                fragmentManager.beginTransaction().replace(R.id.contentFrame, coordinatesFragment).commit();
                break;
            case 4:
                getSupportActionBar().setTitle(R.string.speed_limit);
                SpeedLimitFragment speedLimitFragment = new SpeedLimitFragment();
                speedLimitFragment.setArguments(extras);
                fragmentManager.beginTransaction().replace(R.id.contentFrame, speedLimitFragment).commit();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when the user leaves for another app, not only on finish, and the call
        // is skipped when IndicatorService has no instance.
        if(IndicatorService.getInstance() != null)
            IndicatorService.getInstance().setIndicatorsHidden(false, 2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Returning true below marks the Up click as handled.
            onBackPressed();
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}

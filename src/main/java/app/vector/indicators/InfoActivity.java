/*
 * Sets up the info screen. It inflates the layout, installs the toolbar as the action bar with a
 * white title and an up button, and fills the version TextView with the formatted app name and
 * versionName. The same TextView gets a long-click listener, built with this activity twice and an
 * editor on the default preferences.
 */
package app.vector.indicators;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Shows the app's name, version and info text, with the same toolbar setup as HelpActivity. A long
 * press on the name and version opens the preset name dialog.
 */
public class InfoActivity extends android.support.v7.app.AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup leaves "?" in the version slot rather than aborting onCreate.
			version = "?";
		}
		TextView versionText = (TextView)findViewById(R.id.textViewVersion);
		versionText.setText(getString(R.string.info_version, getString(R.string.app_name), version));
		// The editor is created fresh here; nothing is committed in this class.
		versionText.setOnLongClickListener(new PresetNameDialogListener(this, this, PreferenceManager.getDefaultSharedPreferences(this).edit()));
	}
}

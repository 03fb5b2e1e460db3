package app.vector.indicators;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

/**
 * Allows users to select an app
 *
 */
public class PackageListActivity extends AppCompatActivity {
	private final String logTag = "PackageListActivity";

	Context context;
	PackageManager packageManager;
	SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	AlertDialog cautionDialog;
	ProgressDialog loadingDialog;

	ListView packageListView;

	/**
	 * The editor is kept in a field for later use rather than committed here.
	 */
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_list);

		context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = preferences.edit();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextColor(Color.WHITE);

		if (android.os.Build.VERSION.SDK_INT >= 11) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			if (android.os.Build.VERSION.SDK_INT >= 14) {
				getSupportActionBar().setHomeButtonEnabled(true);
			}
		}

		packageManager = getPackageManager();

		packageListView = (ListView) findViewById(R.id.listViewPackages);

		// The loading dialog is indeterminate and the user cannot cancel it.
		loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading), true, false);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.caution)
		.setMessage(R.string.select_app_message)
		.setPositiveButton(R.string.ok, null)
		.setNegativeButton(R.string.never_show_again, new PackageListDialogListener(this));
		// The caution dialog is built here but not shown here.
		cautionDialog = builder.create();

		LoadPackagesTask loader = new LoadPackagesTask(this);
		// The task receives this activity. It may finish after onPause has set loadingDialog to
		// null.
		loader.execute((Void) null);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (cautionDialog != null && cautionDialog.isShowing()) {
			cautionDialog.dismiss();
		}
		// Dismissing here keeps the dialogs from outliving the visible activity. Code that runs
		// later must handle a null loadingDialog.
		loadingDialog = null;
	}
}

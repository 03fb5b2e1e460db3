/*
 * Settings screen hosted in a fragment that keeps preference summaries current and, beyond the
 * legacy activity, checks the phone-state permission and root access. onCreate loads
 * R.xml.preferences and fills the summaries. It attaches the "q" and "cz" listeners, clears "m" if
 * the permission is missing, and may enable the root option "cy". The change listener is active
 * only between onResume and onPause. It refreshes the changed summary, asks for permission when
 * "m" is turned on without it, and runs su to verify root when "cy" is turned on. It also starts
 * ActivationService for "dg" or "df" and sends a lock action for "dd".
 */
package app.vector.indicators;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;

import app.vector.indicators.utils.TimePreference;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Pattern;

@TargetApi(11)
public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	SharedPreferences prefs;

	/**
	 * Same tolerance summary as the legacy screen. For example, "u" at 1.0 and "da" at 5.0 gives
	 * "5", followed by the mps string. Needs prefs set.
	 */
	final void updateToleranceSummary() {

		String summary = getString(R.string.tolerance_colon);

		float speedCoefficient = prefs.getFloat("u", 3.6f);

		summary += (String.format("%.0f",
				speedCoefficient * prefs.getFloat("da", 0.0f)));

		summary += " ";

		// The stored coefficient identifies the selected speed unit
		if (speedCoefficient == 1.0f)
			summary += getString(R.string.mps);
		else if (speedCoefficient == 3.6f)
			summary += getString(R.string.kmh);
		else if (speedCoefficient == 2.236936f)
			summary += getString(R.string.mph);
		else
			summary += getString(R.string.kn);

		summary += " ";

		summary += (prefs.getBoolean("dc", true) ? getString(R.string.and)
				: getString(R.string.or));

		summary += " ";

		summary += prefs.getInt("db", 0) + "%";

		Preference tolerancePreference = findPreference("cz");
		tolerancePreference.setSummary(summary);
	}

	/**
	 * Recurses through groups so that every leaf preference gets its summary set once at creation.
	 */
	private void updateSummaries(Preference preference) {

		if (preference instanceof PreferenceGroup) {

			PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
			for (int i = 0; i < preferenceGroup.getPreferenceCount(); i++) {
				updateSummaries(preferenceGroup.getPreference(i));
			}

			return;
		}

		updateSummary(preference);
	}

	/**
	 * Clears "cy" both in storage and on the checkbox, so the screen agrees with the stored value.
	 * The commit re-enters onSharedPreferenceChanged with "cy" while the listener is registered.
	 * The root branch requires true, so no second su check starts.
	 */
	private void showNoRootAccessDialog() {
		prefs.edit().putBoolean("cy", false).commit();
		((CheckBoxPreference) this.getPreferenceScreen().findPreference("cy"))
				.setChecked(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.no_root_access_title)
				.setMessage(R.string.no_root_access_message)
				.setPositiveButton(R.string.ok, null).create().show();
	}

	private void updateSummary(Preference preference) {

		if (preference instanceof ListPreference) {

			if (preference.getKey().equals("d")) {
				ListPreference listPreference = (ListPreference) preference;
				preference.setSummary(getActivity().getString(
						R.string.hide_summary)
						+ " " + listPreference.getEntry());
			} else if (preference.getKey().equals("cn")) {
				ListPreference listPreference = (ListPreference) preference;
				preference.setSummary(getString(R.string.speed_limit_refresh_dialog_title) + " "
						+ listPreference.getEntry());
			} else {
				ListPreference listPreference = (ListPreference) preference;
				preference.setSummary(listPreference.getEntry());
			}

		}

		if (preference instanceof TimePreference) {

			// Missing values fall back to "00:00" and then follow the same 24-hour or 12-hour
			// formatting.
			String time = prefs.getString(preference.getKey(), "00:00");

			if (DateFormat.is24HourFormat(getActivity())) {
				preference.setSummary(time);
			} else {

				// Convert the stored 24-hour time to a 12-hour display
				String[] timeparts = time.split(":");

				// Example: "23:45" is PM; hour 23 becomes 11, shown as "11:45 PM".
				String am = (Integer.valueOf(timeparts[0]) >= 12) ? "PM" : "AM";

				int newhour = Integer.valueOf(timeparts[0]);
				if (newhour > 12)
					newhour -= 12;

				if (newhour == 0)
					newhour = 12;

				preference.setSummary((newhour) + ":" + timeparts[1] + " " + am);
			}
		}

		// The explicit null check is needed here because this condition calls getKey directly,
		// unlike the instanceof tests above.
		if (preference != null && preference.getKey().equals("cl")
				&& IndicatorService.getInstance() != null) {
			IndicatorService.getInstance().checkAllDataVisibility();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Preferences must be loaded and prefs set before the summary walk and the findPreference
		// calls below.
		addPreferencesFromResource(R.xml.preferences);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		updateSummaries(getPreferenceScreen());

		findPreference("q").setOnPreferenceClickListener(
				new OpenPackageListFragmentListener(this)
		);

		findPreference("cz").setOnPreferenceClickListener(
				new SettingsSpeedToleranceListener(this)
		);

		// Runs before onResume registers the change listener. Forcing "m" to false here therefore
		// opens no permission dialog; it only keeps the stored value from claiming a permission
		// that is not granted.
		if (Build.VERSION.SDK_INT >= 23) {

			if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				CheckBoxPreference callReceiverPreference = (CheckBoxPreference) findPreference("m");
				prefs.edit().putBoolean("m", false).commit();
				callReceiverPreference.setChecked(false);
			}
		}

		// The root option "cy" is enabled with its summary only when two or fewer running
		// processes are reported. Otherwise it keeps its state from the XML.
		List<RunningAppProcessInfo> runningApps = ((ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		
		if (runningApps.size() <= 2) {
			Preference rootPreference = findPreference("cy");
			rootPreference.setEnabled(true);
			rootPreference.setSummary(R.string.use_root_summary);
		}

		// Called last, after prefs is assigned.
		updateToleranceSummary();

	}

	@Override
	public void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Only request code 2 is handled, and only the first permission's result is read. A denial,
		// or an interrupted request with empty arrays, unchecks "m" again.
		if (requestCode == 2) {
			if (permissions.length == 0 || permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {

				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					prefs.edit().putBoolean("m", false).commit();
					((CheckBoxPreference) this.getPreferenceScreen().findPreference("m")).setChecked(false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
										  String key) {

		this.updateSummary(findPreference(key));

		// The checks short-circuit, so checkSelfPermission runs only on API 23 and later, and only
		// when "m" was just turned on.
		if (key.equals("m") && sharedPreferences.getBoolean("m", false)
				&& Build.VERSION.SDK_INT >= 23
				&& getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.call_permission_title)
					.setMessage(R.string.call_permission_message)
					.setPositiveButton(R.string.turn_on, new PhoneStatePermissionListener(this))
					.setNegativeButton(R.string.cancel, new DisableFeatureListener(this, sharedPreferences)).create().show();

		} else if (key.equals("cy") && sharedPreferences.getBoolean("cy", false)) {
			// The su call runs synchronously in the callback, and readLine blocks until su prints
			// a line or closes its output.
			Process process = null;
			try {

				// Ask su for the user id to verify root access
				process = Runtime.getRuntime().exec("su");
				DataOutputStream os = new DataOutputStream(
						process.getOutputStream());
				BufferedReader input = new BufferedReader(new InputStreamReader(
						process.getInputStream()));

				os.writeBytes("id\n");
				os.flush();
				String result = input.readLine();

				// The match looks for "uid=0(root)" anywhere in the first line. If su ends with no
				// output, result is null and matcher throws NullPointerException, which the catch
				// treats as no root.
				if (!Pattern.compile("uid=0\\(root\\)").matcher(result).find()
						) {
					showNoRootAccessDialog();
				}
			} catch (IOException | NullPointerException e) {
				showNoRootAccessDialog();
			} finally {
				// The su process is destroyed on every path, whether the check passes or fails.
				if (process != null) process.destroy();
			}
		} else if (key.equals("dg") || key.equals("df")) {
			// Enabling or disabling either activation setting restarts ActivationService so it
			// rereads them.
			getActivity().startService(
					new Intent(getActivity(),
							ActivationService.class));
		} else if (key.equals("dd")
				&& IndicatorService.getInstance() != null) {

			// The lock action is sent only while an IndicatorService instance exists; otherwise
			// the change just updates the summary.
			Intent lockIntent = new Intent(getActivity(),
					IndicatorService.class);
			lockIntent.setAction("asd.vector.indicators.LOCK_INDICATORS");
			getActivity().startService(lockIntent);

		}
	}

}

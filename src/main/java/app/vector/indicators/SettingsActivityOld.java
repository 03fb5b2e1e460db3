/*
 * Legacy preference screen that shows each stored setting in its summary and passes some changes
 * on to services. onPostCreate loads R.xml.preferences, fills every summary by walking the
 * preference tree, and attaches click listeners to "q" and "cz". onResume registers this activity
 * as the change listener and onPause removes it, so changes made while it is paused refresh no
 * summary. On each change, the changed preference's summary is refreshed; "dg" or "df" starts
 * ActivationService, and "dd" sends a lock action to IndicatorService only when an instance
 * exists.
 */
package app.vector.indicators;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import app.vector.indicators.utils.TimePreference;

public class SettingsActivityOld extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	SharedPreferences prefs;

	/**
	 * Builds the "cz" summary from the label, the product of "u" and "da", the unit picked by "u",
	 * "and" or "or" from "dc", and "db" as a percent. Needs prefs set and the preferences loaded.
	 */
	final void updateToleranceSummary() {

		String summary = getString(R.string.tolerance_colon);

		float speedCoefficient = prefs.getFloat("u", 3.6f);

		// "%.0f" rounds to a whole number: with "u" at 3.6 and "da" at 10.0 this gives "36",
		// followed by the kmh string.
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
	 * Descends recursively into groups and summarises only the leaf preferences. Group summaries
	 * are left untouched.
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
	 * A null preference passes both instanceof tests as false, so it is ignored. ListPreference
	 * summaries show the selected entry, with a fixed prefix for "d" and for "cn".
	 */
	private void updateSummary(Preference preference) {

		if (preference instanceof ListPreference) {

			if (preference.getKey().equals("d")) {
				ListPreference listPreference = (ListPreference) preference;
				preference.setSummary(getString(R.string.hide_summary) + " "
						+ listPreference.getEntry());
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

			// The stored time is read as "HH:MM"; a missing value shows as "00:00".
			String time = prefs.getString(preference.getKey(), "00:00");

			if (DateFormat.is24HourFormat(this)) {
				preference.setSummary(time);
			} else {

				// Convert the stored 24-hour time to a 12-hour display
				String[] timeparts = time.split(":");

				// Example: "13:05" gives PM and hour 1, shown as "1:05 PM". "00:30" maps hour 0 to
				// 12, giving "12:30 AM". "12:00" is PM and stays at hour 12.
				String am = (Integer.valueOf(timeparts[0]) >= 12) ? "PM" : "AM";

				int newhour = Integer.valueOf(timeparts[0]);
				if (newhour > 12)
					newhour -= 12;

				if (newhour == 0)
					newhour = 12;

				preference.setSummary((newhour) + ":" + timeparts[1] + " " + am);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The preferences must be loaded and prefs set before any findPreference call or summary
		// update below.
		addPreferencesFromResource(R.xml.preferences);

		prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		updateSummaries(getPreferenceScreen());

		findPreference("q").setOnPreferenceClickListener(
				new OpenPackageListPrefListener(this)
		);

		updateToleranceSummary();

		findPreference("cz").setOnPreferenceClickListener(
				new SettingsActivitySpeedToleranceListener(this)
		);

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

		// findPreference returns null for a key with no preference on this screen; updateSummary
		// then does nothing.
		this.updateSummary(findPreference(key));

		if (key.equals("dg") || key.equals("df")) {
			startService(new Intent(this, ActivationService.class));
		} else if (key.equals("dd")
				&& IndicatorService.getInstance() != null) {

			Intent lockIntent = new Intent(this, IndicatorService.class);
			lockIntent.setAction("asd.vector.indicators.LOCK_INDICATORS");
			startService(lockIntent);

		}
	}

}

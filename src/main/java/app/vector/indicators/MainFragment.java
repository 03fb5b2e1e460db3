/*
 * Builds the main screen of indicator checkboxes, edit buttons and service switches, and mirrors
 * each control into the default SharedPreferences. It keeps a count of enabled indicators that
 * drives a warning snackbar. onCreate loads prefs, runs first-run setup and may prompt the user to
 * subscribe. onCreateView then wires small listener classes that share this fragment's
 * package-private fields, and starts the purchase check. That check either grants the full version
 * at once or runs billing setup, whose callbacks fill fullVersionPurchased and setupDone; the edit
 * and checkbox listeners read both before acting.
 */
package app.vector.indicators;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import asd.vector.indicators.state.BillingHelper;
import asd.vector.indicators.state.BillingResult;
import app.vector.indicators.utils.AppSignatureVerifier;
import app.vector.indicators.utils.Snackbar;

@SuppressLint("CommitPrefEdits")
public class MainFragment extends Fragment {
	private final String logTag = "MainFragment";
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null while no fragment is
	 * alive.
	 */
	private static MainFragment instance;
	
	/**
	 * Number of checked indicator boxes. Listeners add or subtract one per toggle and show the
	 * snackbar when it reaches zero.
	 */
	int activeIndicatorCount = 0;
	/**
	 * Null after a digest match in checkPurchases or after onDestroy; showSubscriptionDialog
	 * checks for this.
	 */
	BillingHelper billingHelper;
	
	private SharedPreferences prefs;
	/**
	 * A single editor shared by this fragment and every listener; each write is committed right
	 * away.
	 */
	SharedPreferences.Editor prefsEditor;
	
	Intent indicatorServiceIntent, activationServiceIntent;
	
	CheckBox speedLimitCheckBox;
	
	/**
	 * Loaded from "p" in onCreate, then confirmed or changed by checkPurchases, InventoryListener
	 * or PurchaseFinishedListener.
	 */
	boolean fullVersionPurchased = false;
	/**
	 * False until the purchase check ends by either path. The edit buttons ignore taps until then.
	 */
	boolean setupDone = false;
	/**
	 * Set only by SetupFinishedListener, true after a successful billing setup.
	 */
	boolean subscriptionsAvailable = false;
	
	Snackbar snackbar;
	
	Button fullVersionButton;
	LinearLayout fullVersionContainer;
	TextView speedLimitIndicatorText;
	/**
	 * Wired with an OnClickListener, so setChecked from code never starts or stops the indicator
	 * service.
	 */
	CompoundButton manualSwitch;
	
	
	
	
	public MainFragment() {
		super();
	}
	
	public static MainFragment getInstance() {
		return instance;
	}
	
	/**
	 * Builds a new snackbar on each call, anchored on the activity's toolbar, so callers must run
	 * this before show.
	 */
	final void updateSnackbar() {
		snackbar = Snackbar.make(getActivity().findViewById(R.id.toolbar), R.string.snackbar_error_text, Snackbar.LENGTH_INDEFINITE)
				.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.dayRed)).setTextColor(Color.WHITE).setTextSize(16);
	}
	
	/**
	 * Decides the full version at once when either digest check passes. Otherwise the result
	 * arrives later through SetupFinishedListener and InventoryListener.
	 */
	private void checkPurchases() {
		if (AppSignatureVerifier.verifyDigest(prefs.getString("bs", "asd")) ||
				AppSignatureVerifier.matchesAnyDigest(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID))) {
			
			prefsEditor.putInt("p", 1).commit();
			fullVersionPurchased = true;
			
			setupDone = true;
			// With the helper dropped, showSubscriptionDialog does nothing for this fragment.
			billingHelper = null;
			
			speedLimitIndicatorText.setText(R.string.speed_limit);
			
		} else {
			final InventoryListener inventoryListener = new InventoryListener(this);
			
			// setupDone stays false until one of the billing listeners sets it.
			billingHelper.startSetup(new SetupFinishedListener(this, inventoryListener));
		}
	}
	
	final void showFullVersionDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.full_version_only_title).setMessage(R.string.full_version_only_speedlimit_indicator_message)
				.setPositiveButton(R.string.ok, null).create().show();
	}
	
	/**
	 * True while IndicatorService holds a static instance. The check listeners use this to skip
	 * reload calls.
	 */
	final boolean isIndicatorServiceRunning() {
		return IndicatorService.getInstance() != null;
	}
	
	void showBillingError(final BillingResult requestState) {
		// user cancelled (1 from the store, -1005 from the helper)
		if(requestState.getResponse() == 1 || requestState.getResponse() == -1005)
			return;
		
		// Any other response code shows the result's own message under a fixed title.
		final AlertDialog.Builder errorBuilder = new AlertDialog.Builder(getActivity());
		
		errorBuilder.setTitle("Google Play error").setMessage(requestState.getMessage()).setPositiveButton(R.string.close, null);
		
		errorBuilder.create().show();
	}
	
	
	
	
	/** Call this to update the state of the manual on/off switch **/
	public void syncManualSwitch() {
		// Checked when IndicatorService has an instance. This call does not trigger the switch's
		// click listener.
		manualSwitch.setChecked(IndicatorService.getInstance() != null);
	}
	
	
	/**
	 * Also opens nothing once billingHelper has been dropped by a digest match or by onDestroy.
	 */
	public void showSubscriptionDialog() {
		// only proceed if billing setup succeeded
		if(subscriptionsAvailable && billingHelper != null) {
			
			final AlertDialog.Builder subsDialogBuilder = new AlertDialog.Builder(getActivity());
			final ScrollView dialogScrollView = (ScrollView) View.inflate(getActivity(), R.layout.dialog_subscriptions, null);
			
			final Button subscription1Button = (Button) dialogScrollView.findViewById(R.id.buttonSubscription1);
			final Button subscription2Button = (Button) dialogScrollView.findViewById(R.id.buttonSubscription2);
			final Button subscription5Button = (Button) dialogScrollView.findViewById(R.id.buttonSubscription5);
			final Button subscription10Button = (Button) dialogScrollView.findViewById(R.id.buttonSubscription10);
			
			final Button howToChooseButton = (Button) dialogScrollView.findViewById(R.id.buttonHowToChoose);
			final Button whySubsButton = (Button) dialogScrollView.findViewById(R.id.buttonWhySubs);
			
			// The first tier stays hidden, although SubscriptionInventoryListener still gives it a
			// listener.
			subscription1Button.setVisibility(View.GONE);
			
			
			final PurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);
			
			final SubscriptionClickListener subscriptionListener = new SubscriptionClickListener(this, purchaseListener);

			final View.OnClickListener alreadyHaveListener = new AlreadyHaveSubsClickListener(this);
			
			// The four tier buttons get no click listener until this query answers, so on failure
			// they stay inert.
			billingHelper.queryInventory(new SubscriptionInventoryListener(this, subscription1Button, alreadyHaveListener, subscriptionListener, subscription2Button, subscription5Button, subscription10Button));
			
			
			
			
			howToChooseButton.setOnClickListener(new HelpClickListener(this));
			whySubsButton.setOnClickListener(new WhySubsClickListener(this));
			
			// The dialog shows at once, without waiting for the inventory answer, and Close is its
			// only button.
			subsDialogBuilder.setTitle(R.string.dialog_subs_title).setView(dialogScrollView).setNegativeButton(R.string.close, null);
			subsDialogBuilder.create().show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, container, false);
		
		
		// count the number of enabled indicators
		if(prefs.getBoolean("r", true)) activeIndicatorCount++;
		if(prefs.getBoolean("ae", false)) activeIndicatorCount++;
		if(prefs.getBoolean("ar", false)) activeIndicatorCount++;
		if(prefs.getBoolean("bc", false)) activeIndicatorCount++;
		// Speed counts by default because "r" defaults to true, while speed limit counts only with
		// the full version. Example: a fresh install gives a count of 1.
		if(prefs.getBoolean("bu", false) && fullVersionPurchased) activeIndicatorCount++;
		
		updateSnackbar();
		
		if(activeIndicatorCount == 0)
			snackbar.show();
		
		speedLimitIndicatorText = (TextView) v.findViewById(R.id.textViewSpeedLimitIndicator);
		if(!fullVersionPurchased) speedLimitIndicatorText.setText(R.string.speed_limit_star);
		
		// find all the views
		((ImageButton) v.findViewById(R.id.buttonEditSpeed)).setOnClickListener(new EditSpeedClickListener(this));
		((ImageButton) v.findViewById(R.id.buttonEditAltitude)).setOnClickListener(new EditAltitudeClickListener(this));
		
		final ImageButton editDirButton = (ImageButton) v.findViewById(R.id.buttonEditDirection);
		// "o" is written in onCreate when a sensor is missing. In that case the direction edit
		// button and checkbox are disabled instead of wired.
		if(!prefs.getBoolean("o", false))
			editDirButton.setOnClickListener(new EditDirectionClickListener(this));
		else {
			editDirButton.setEnabled(false);
			((TextView) v.findViewById(R.id.textViewDirection)).setTextColor(Color.GRAY);
		}
		((ImageButton) v.findViewById(R.id.buttonEditCoordinates)).setOnClickListener(new EditCoordinatesClickListener(this));
		((ImageButton) v.findViewById(R.id.buttonEditSpeedLimitIndicator)).setOnClickListener(new EditSpeedLimitClickListener(this));
		
		final CheckBox speedCheckBox = (CheckBox) v.findViewById(R.id.checkBoxSpeed),
				altitudeCheckBox = (CheckBox) v.findViewById(R.id.checkBoxAltitude),
				directionCheckBox = (CheckBox) v.findViewById(R.id.checkBoxDirection),
				coordinatesCheckBox = (CheckBox) v.findViewById(R.id.checkBoxCoordinates);
		
		speedLimitCheckBox = (CheckBox) v.findViewById(R.id.checkBoxSpeedLimitIndicator);
		
		
		// checkbox listeners
		speedCheckBox.setChecked(prefs.getBoolean("r", true));
		// Each box is set from prefs before its listener is attached, so the initial state does
		// not change the count a second time.
		speedCheckBox.setOnCheckedChangeListener(new SpeedCheckListener(this));
		
		altitudeCheckBox.setChecked(prefs.getBoolean("ae", false));
		altitudeCheckBox.setOnCheckedChangeListener(new AltitudeCheckListener(this));
		
		if(!prefs.getBoolean("o", false)) {
			directionCheckBox.setChecked(prefs.getBoolean("ar", false));
			directionCheckBox.setOnCheckedChangeListener(new DirectionCheckListener(this));
		} else {
			directionCheckBox.setEnabled(false);
		}
		coordinatesCheckBox.setChecked(prefs.getBoolean("bc", false));
		coordinatesCheckBox.setOnCheckedChangeListener(new CoordinatesCheckListener(this));
		
		// Same rule as the count above: a stored "bu" is ignored without the full version.
		speedLimitCheckBox.setChecked(prefs.getBoolean("bu", false) && fullVersionPurchased);
		speedLimitCheckBox.setOnCheckedChangeListener(new SpeedLimitCheckListener(this));
		
		
		// listener for when the switcheroo is flipped
		final CompoundButton aaSwitch = (CompoundButton) v.findViewById(R.id.switchAutoActivation);
		manualSwitch = (CompoundButton) v.findViewById(R.id.switchManual);
		
		aaSwitch.setChecked(prefs.getBoolean("a", false));
		// The manual switch is locked while "a" is true, matching what AutoActivationListener
		// does.
		manualSwitch.setEnabled(!prefs.getBoolean("a", false));
		manualSwitch.setChecked(isIndicatorServiceRunning());
		
		
		aaSwitch.setOnCheckedChangeListener(new AutoActivationListener(this));
		manualSwitch.setOnClickListener(new ManualSwitchClickListener(this));
		
		// set up the full version button, hidden until the purchase state is known
		fullVersionButton = (Button) v.findViewById(R.id.fullVersionButton);
		fullVersionContainer = (LinearLayout) fullVersionButton.getParent();
		
		fullVersionButton.setOnClickListener(new FullVersionClickListener(this));
		// The button is removed at once and kept in fullVersionButton. InventoryListener adds it
		// back to fullVersionContainer only when the full version is missing.
		fullVersionContainer.removeView(fullVersionButton);
		
		
		
		// Runs last because both outcomes write speedLimitIndicatorText and use billingHelper,
		// which are set above and in onCreate.
		checkPurchases();
		
		
		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only this request code reaches the billing helper; other results go no further than
		// super.
		if (requestCode == 10110) {
			// Pass on the activity result to the helper for handling
			billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		prefsEditor = prefs.edit();
		
		indicatorServiceIntent = new Intent(getActivity(), IndicatorService.class);
		activationServiceIntent = new Intent(getActivity(), ActivationService.class);
		
		// Cached purchase state, so the view can be built before billing answers.
		fullVersionPurchased = prefs.getInt("p", 0) == 1;
		
		// "n" defaults to true and is cleared below, so this block runs only until that pref is
		// stored.
		if (prefs.getBoolean("n", true)) {
			// check for sensors
			final SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null || sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
				prefsEditor.putBoolean("o", true).commit();
			}
			
			
			// Writes back the stored or default values so both keys exist from now on.
			prefsEditor.putString("e", prefs.getString("e", "07:30"))
					.putString("f", prefs.getString("f", "19:30")).commit();
			
			prefsEditor.putBoolean("n", false).commit();
		}
		
		
		// A new helper is created on every onCreate; checkPurchases then starts its setup or drops
		// it.
		billingHelper = new BillingHelper(getActivity());
		
		// "dj" is cleared by DialogDismissListener, so this prompt appears once each time it is
		// set.
		if (prefs.getBoolean("dj", false)) {
			// ask the user to subscribe
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Subscribe calls showSubscriptionDialog, which opens nothing while billing setup has
			// not yet succeeded.
			builder.setTitle(R.string.important).setMessage(R.string.dialogAskForSubs).setOnDismissListener(new DialogDismissListener(this))
					.setPositiveButton(R.string.subscribe, new SubscribeClickListener(this)).setNegativeButton(R.string.close, null).create().show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (billingHelper != null) {
			// The helper is null here when checkPurchases dropped it.
			billingHelper.dispose();
		}
		billingHelper = null;
		
		// Clears the static handle so getInstance no longer returns this fragment.
		instance = null;
	}
}

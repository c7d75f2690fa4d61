package com.telbelor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.eltenix.analytics.external.analytics.DTDAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * The game activity. Its base StartActivity loads the engine library and shows the splash and the
 * loading indicator; this class sets the game's content and starts the parts the game uses:
 * ExternalTools, billing, the analytics SDK and Firebase.
 */
public class NeActivity extends StartActivity implements IPlacementActivity {
	private static final String TAG = "NeActivity";

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to that activity, so an
	 * older activity's destroy leaves a newer one in place.
	 */
	private static NeActivity instance = null;
	/** True while the game is not in the foreground. */
	public static volatile boolean isPaused = false;

	private ExternalTools externalTools = null;
	private FirebaseAnalytics analytics = null;
	private FirebaseAuth auth = null;
	private Date startTime = null;

	/** The running game activity, null before it is created and after it is destroyed. */
	public static NeActivity getInstance() {
		return instance;
	}

	public static void hideLoading() {
		// The indicator can be null, and then nothing happens.
		if (progressor != null)
			progressor.hideLoading();
	}

	public static String GetStore() {
		return PurchaseController.getStoreName();
	}

	/** The game's version as versionName_versionCode. */
	public static String getBuildVersion() {
		try {
			// Uses the static instance: before onCreate or after onDestroy it is null, the
			// exception is caught and "" is returned.
			PackageInfo pInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			// For example "1.2.3_45".
			return pInfo.versionName + "_" + pInfo.versionCode;
		} catch (Exception e) {
			logging.ErrorLogger.e(TAG + " - getBuildVersion:", e.getMessage() == null ? "getBuildVersion failed!" : e.getMessage(), "NE");
			return "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate, so the setup steps below can already reach
		// getInstance().
		instance = this;
		startTime = Calendar.getInstance().getTime();
		setContentView(R.layout.main);
		analytics = FirebaseAnalytics.getInstance(this);
		auth = FirebaseAuth.getInstance();
		externalTools = new ExternalTools(this);
		DTDAnalytics.INSTANCE.initialize(this);
		PurchaseController.getInstance().setupService(this);
		Log.d(TAG, "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	@Override
	protected void onPause() {
		// Set before super.onPause, while onResume clears it only after super.onResume.
		isPaused = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Billing is released before the instance is cleared.
		PurchaseController.getInstance().destroyUsingService();
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	public ExternalTools getExternalTools() {
		return externalTools;
	}

	public FirebaseAnalytics getAnalytics() {
		return analytics;
	}

	public FirebaseAuth getAuth() {
		return auth;
	}

	public Date getStartTime() {
		return startTime;
	}

	public String getAndroidID() {
		// Can be null. The app does not store it, unlike getUDID.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** An id made once for this installation and kept in the app's preferences. */
	public String getUDID() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		String udid = prefs.getString("UDID", null);
		// Only the first call makes an id. Clearing the app's data gives a new one.
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString("UDID", udid).apply();
		}
		return udid;
	}

	/** Placement content now covers the game, so the loading indicator gives way to it. */
	@Override
	public void onPlacementContentLoaded() {
		Log.d(TAG, "onPlacementContentLoaded");
		hideLoading();
	}

	/** The game is back in front: the engine stops waiting. */
	@Override
	public void onPlacementContentClosed() {
		Log.d(TAG, "onPlacementContentClosed");
		Callback.fullHideWait();
	}
}

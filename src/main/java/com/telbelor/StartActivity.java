/*
 * Entry activity: onCreate shows a full-screen splash dialog and a progress indicator. On API 23
 * and above, onStart checks read and write external-storage permission and asks for both if either
 * is missing. The answer arrives later in onRequestPermissionsResult, which sets
 * bPermissionGranted. onStop hides both indicators, and the notification handlers read the
 * permission and SDK state. The static fields sStartActivity, progressor and m_Splash hold the
 * most recently created instance's objects. Each lifecycle step logs its exceptions through
 * ErrorLogger instead of rethrowing them.
 */
package com.telbelor;

import logging.ErrorLogger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

public class StartActivity extends Activity
		implements AlertDialogBuilder.IClickHandler {

	static {
		// Runs once at class load, before any instance exists; a missing library makes
		// System.loadLibrary throw UnsatisfiedLinkError.
		System.loadLibrary( "bfgCrypto" );
	}

	/**
	 * Set in onCreate and used by onStart as the Context for the permission check and request.
	 */
	public static StartActivity sStartActivity;
	private static final String TAG = "StartActivity";

	private static List<String> _consumable_skus = Arrays.asList(new String[0]);
	private static List<String> _nonconsumable_skus = Arrays.asList(new String[]{"ceunlock"});

	/**
	 * True only when both permissions were already held at onStart, or when the first grant result
	 * came back granted.
	 */
	private boolean bPermissionGranted = false;
	/**
	 * Request code 198 is matched in onRequestPermissionsResult; results with any other code are
	 * ignored.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 198;

	/**
	 * Static so that splashHide can be called without an instance; each onCreate replaces both
	 * objects.
	 */
	static Progressor progressor = null;
	static Dialog m_Splash = null;
	/**
	 * Stays 0 until onStart runs, so before then the check sdkInt < M in _handleColdStart is true
	 * (0 < 23).
	 */
	private int sdkInt = 0;

	private boolean bFirstStarted = false;
	/**
	 * Set in onStop to the inverse of bPermissionGranted; it is only ever logged, in
	 * _handleWarmStart.
	 */
	private boolean bFolding = false;
	private volatile boolean _bDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sStartActivity = this;
		// onCreate runs on the UI thread, so runOnUiThread below runs show() at once rather than
		// queueing it.
		m_Splash = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		m_Splash.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_Splash.setContentView(R.layout.splash);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_Splash.show(); 
			}
		});
		Log.d(TAG, "onCreate");
		try {	
			progressor = new Progressor(StartActivity.sStartActivity, TAG, Progressor.PROGRESS_DIALOG);
			StartActivity.progressor.showLoading();
		} catch (Exception e) {
			// Falls back to a fixed text when the exception has no message; the same pattern
			// repeats in every lifecycle method.
			ErrorLogger.e(TAG + " - onCreate:", e.getMessage() == null ? "onCreate failed!" : e.getMessage(), "NE");
		}
   }

	@Override
    protected void onStart() {
		Log.d(TAG, "onStart");
		try {
			//секция пермиссий
	    	super.onStart();
			//таким образом получаем названия пакета и записываем его в переменную packageName
			//так же получаем sdkInt - версия SDK
	    	String packageName = getPackageName();
	    	sdkInt = Build.VERSION.SDK_INT;
			// Holding only one of the two permissions still leads to a request for both. Below API
			// 23 no check runs and bPermissionGranted stays false.
			Log.d(TAG, "packageName = " + packageName + "; sdkInt = " + sdkInt);
			//если версия SDK == 23 (Android 6) или выше
			if (sdkInt >= Build.VERSION_CODES.M) {
				//то нужно получить разрешение на работу с местом хранения
				//получить разрешение можно только с помощью диалогового окна- это запрос пользователю или разрешить или запретить
				//если разрешения небыли получены заранее, то и вызываем это диалоговое окно.
				if ((ContextCompat.checkSelfPermission(sStartActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
						(ContextCompat.checkSelfPermission(sStartActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
					Log.d(TAG, "= PackageManager.PERMISSION_GRANTED");
					bPermissionGranted = true;
				} else {
					//здесь происходит запрос на разрешение.
					Log.d(TAG, "!= PackageManager.PERMISSION_GRANTED");
					//Запрашиваем два разрешения одновременно для чтения и для записи.
					ActivityCompat.requestPermissions(sStartActivity,
							new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
							MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
					//Результат запроса приходит в onRequestPermissionsResult.
				}
			}
		} catch (Exception e) {
			ErrorLogger.e(TAG + " - onStart:", e.getMessage() == null
					? "onStart failed!" : e.getMessage(), "NE");
		}
    }

	@Override
    protected void onStop() {
		Log.d(TAG, "onStop");

		try {
			// Example: a stop while the permission answer is still pending makes bFolding true.
			bFolding = !bPermissionGranted;
			// progressor stays null if its constructor threw in onCreate, hence the check.
			if (StartActivity.progressor != null) {
				StartActivity.progressor.hideLoading();
			}
			splashHide();
			super.onStop();
		} catch (Exception e) {
			ErrorLogger.e(TAG + " - onStop:", e.getMessage() == null
					? "onStop failed!" : e.getMessage(), "NE");
		}
    }

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		try {	
			super.onResume();
		} catch (Exception e) {
			ErrorLogger.e(TAG + " - onResume:", e.getMessage() == null
					? "onResume failed!" : e.getMessage(), "NE");
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		try {
			super.onPause();
		} catch (Exception e) {
			ErrorLogger.e(TAG + " - onPause:", e.getMessage() == null
					? "onPause failed!" : e.getMessage(), "NE");
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		try {
			Log.d(TAG, "On destroy - Remove observers");

		} catch (Exception e) {
			ErrorLogger.e(TAG + " - onDestroy:", e.getMessage() == null
					? "onDestroy failed!" : e.getMessage(), "NE");
		}
		try {
			Log.d(TAG, "onDestroy - Destroy Activity");
			// The flag is set before super.onDestroy, so it is true even if the super call throws.
			_bDestroyed = true;
			super.onDestroy();
		} catch (Exception e) {
			ErrorLogger.e(TAG + " - onDestroy:", e.getMessage() == null
					? "onDestroy failed!" : e.getMessage(), "NE");
		}
	}
	
	/**
	 * Uses the static dialog, so onCreate must have run first or m_Splash is null.
	 */
	public static void splashHide() {
        m_Splash.dismiss(); 
	}

	// -------------------------------------------------------------------
	// Observer notification handlers
	// -------------------------------------------------------------------

	public void _handleColdStart(NotificationCenter.Notification notification) {
	    Log.i(TAG, "_handleColdStart");
		try {
			// Passes when permission is granted or the SDK is below 23, including before onStart
			// while sdkInt is still 0. The Runnable has an empty body and runs synchronously on
			// this thread.
			if (bPermissionGranted || (sdkInt < Build.VERSION_CODES.M)) {
	    	Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
					}
				};
				runnable.run();
			}

			// Set whether or not the branch above ran.
			bFirstStarted = true;
		} catch (Exception e) {
			ErrorLogger.e(TAG + " - " + "_handleColdStart:", e.getMessage() == null
					? "_handleColdStart failed!" : e.getMessage(), "NE");
		}
	}

	public void _handleWarmStart(NotificationCenter.Notification notification) {
	    Log.i(TAG, "_handleWarmStart bFirstStarted = " + bFirstStarted
				+ "; bPermissionGranted = " + bPermissionGranted
				+ "; sdkInt = " + sdkInt + "; bFolding = " + bFolding);
	    
	}
	   
	public void _handleBrandingComplete(NotificationCenter.Notification notification) {
	    Log.d(TAG, "_handleBrandingComplete");
	}
	    
	public void _handleMainMenu(NotificationCenter.Notification notification)
	{
	    Log.d(TAG, "_handleMainMenu");
		// Forwards directly to Callback.goToMainMenu without any permission or state check.
		Callback.goToMainMenu();
	}	    
	    
	public void handlePushNotificationPayload(NotificationCenter.Notification notification) {
		Bundle info = (Bundle) notification.getInfo();
	}

	@Override
	public boolean isChangingConfigurations() {
	    return super.isChangingConfigurations();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void execute(int answer) {
		Log.d(TAG, "execute: reason = " + answer);
		// An answer of 0 opens the system app-details screen for this package, built from a
		// package: URI; any other answer does nothing.
		if (answer == 0) {
			Intent settingsIntent = new Intent();
			settingsIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
			startActivity(settingsIntent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		Log.i(TAG, "onRequestPermissionsResult: requestCode = " + requestCode);
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
				Log.i(TAG, "onRequestPermissionsResult: grantResults.length = " + grantResults.length);
				// An empty result array leaves the flag unchanged. Only index 0,
				// READ_EXTERNAL_STORAGE in the order onStart requested, decides the flag; the
				// write result at index 1 is not read.
				if (grantResults.length > 0) {
					Log.i(TAG, "onRequestPermissionsResult: grantResults[0] = " + grantResults[0]);
					// permission was granted
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						bPermissionGranted = true;
					} else {
						// permission denied
						Log.d(TAG, "onRequestPermissionsResult: call AlertDialogBuilder.showFailedDialog");
						// The boolean returned for the first permission is not used.
						shouldShowRequestPermissionRationale(permissions[0]);
					}
				}
			}
			break;
			default:
				//do nothing
				break;
		}
	}
}

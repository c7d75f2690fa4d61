/*
 * Reads screen facts from an activity and switches it to full-screen immersive mode. The
 * constructor caches the decor view and the display's real pixel size. If getRealSize is missing
 * it falls back to the usable size, and with a null activity the sizes stay 0. getOrientation and
 * getParadigm map the configuration to lowercase labels, with "undefined" for unknown values or
 * errors. run adds the window full-screen flag when isTablet judges the device a tablet, then
 * hides navigation on every device.
 */
package com.telbelor;

import logging.ErrorLogger;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class AppScreenManager
{
	private static final String TAG = "AppScreenManager";

	private Activity appActivity = null;

	private View mDecorView = null;

	private int screenWidth = 0;
	private int screenHeight = 0;

	private Boolean bUiFlagLayoutHideNavigation = true;

	public AppScreenManager(Activity activity)
	{
		appActivity = activity;
		if (activity != null)
		{
			mDecorView = appActivity.getWindow().getDecorView();

			Display display = appActivity.getWindowManager().getDefaultDisplay();

			// getRealSize includes system decoration such as the navigation bar. NoSuchMethodError
			// is caught because older platforms lack it, and getSize then gives the smaller
			// app-usable area.
			try
			{
				Point displaySize = new Point();
				display.getRealSize(displaySize);
				Log.d(TAG, "displaySize.x = " + displaySize.x + "; displaySize.y = " + displaySize.y);
				screenWidth = displaySize.x;
				screenHeight = displaySize.y;
			}
			catch (NoSuchMethodError e)
			{
				Log.e("error", "display.getRealSize can't work");
				Point displaySize = new Point();
				display.getSize(displaySize);
				screenWidth = displaySize.x;
				screenHeight = displaySize.y;
			}

			Log.d(TAG, "screenWidth = " + screenWidth + "; screenHeight = " + screenHeight);
		}
	}

	public String getOrientation()
	{
		try
		{
			int orientation = appActivity.getApplicationContext().getResources()
					.getConfiguration().orientation;
			switch (orientation)
			{
				case Configuration.ORIENTATION_LANDSCAPE:
					return "landscape";
				case Configuration.ORIENTATION_PORTRAIT:
					return "portrait";
				case Configuration.ORIENTATION_SQUARE:
					return "square";
				default:
					return "undefined";
			}
		}
		catch (Exception e)
		{
			String error = e.getMessage() == null ? "getOrientation failed!"
					: e.getMessage();
			ErrorLogger.e("getOrientation:", error, TAG);
			return "undefined";
		}
	}

	public String getParadigm()
	{
		try
		{
			int paradigm = appActivity.getApplicationContext().getResources()
					.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			switch (paradigm)
			{
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					return "small";
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					return "normal";
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					return "large";
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					return "xlarge";
				default:
					return "undefined";
			}
		}
		catch (Exception e)
		{
			String error = e.getMessage() == null ? "getParadigm failed!"
					: e.getMessage();
			ErrorLogger.e("getParadigm:", error, TAG);
			return "undefined";
		}
	}

	public void hideNavigation()
	{
		Log.d(TAG, "hideNavigation");
		try
		{
			int sdkInt = Build.VERSION.SDK_INT;

			Log.d(TAG, "sdkInt = " + sdkInt);
			// hide nav bar
			{
				// The layout flags let content draw under the system bars, and the hide flags
				// remove them. IMMERSIVE_STICKY lets a swipe show the bars briefly before they
				// hide again, without clearing the hide flags.
				mDecorView
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				// getActionBar returns null when the theme has no action bar, hence the check.
				ActionBar bar = appActivity.getActionBar();
				if (bar != null)
				{
					bar.hide();
				}
			}
		}
		catch (Exception e)
		{
			String error = e.getMessage() == null ? "hideNavigation failed!"
					: e.getMessage();
			ErrorLogger.e("hideNavigation:", error, TAG);
		}
	}

	public void run()
	{
		if (isTablet())
		{
			Log.d(TAG, "run bUiFlagLayoutHideNavigation = " + bUiFlagLayoutHideNavigation);
			int sdkInt = Build.VERSION.SDK_INT;
			Log.d(TAG, "sdkInt = " + sdkInt);

			{
				Log.d(TAG, "super full screen is set bUiFlagLayoutHideNavigation = " + bUiFlagLayoutHideNavigation);
				// The window-level full-screen flag is set only on this tablet path; smaller
				// screens get only the system UI flags from hideNavigation.
				appActivity.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				appActivity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		this.hideNavigation();
	}

	public int GetHeight()
	{
		return screenHeight;
	}

	public int GetWidth()
	{
		return screenWidth;
	}

	public boolean isTablet()
	{
		DisplayMetrics dm = new DisplayMetrics();
		appActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Inches per axis are pixels divided by dots per inch. For example, 1920 pixels at 320 dpi
		// is 6 inches and 1080 at 320 is 3.375, giving a diagonal of about 6.88, which is above
		// the 6.5 cutoff.
		float x = dm.heightPixels / dm.ydpi;
		float y = dm.widthPixels / dm.xdpi;
		double diagonalInches = Math.sqrt(x * x + y * y);
		Log.i(TAG, "isTablet: diagonalInches = " + diagonalInches);
		return diagonalInches >= 6.5;
	}

	public void setUiFlagLayoutHideNavigation(Boolean bUiFlagLayoutHideNavigation)
	{
		this.bUiFlagLayoutHideNavigation = bUiFlagLayoutHideNavigation;
	}
}

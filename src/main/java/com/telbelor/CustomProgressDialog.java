/*
 * A progress dialog whose spinner comes from a custom layout and whose visibility is switched on
 * the ProgressBar rather than on the dialog window. The bar, window, decor view and latest
 * instance live in static fields. They are therefore shared by all instances and belong to
 * whichever dialog last ran onCreate or onStart. onStart records the window and decor view that
 * onWindowFocusChanged then uses to center the bar.
 */
package com.telbelor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import logging.ErrorLogger;

public class CustomProgressDialog extends ProgressDialog implements IProgress
{
	private Activity sActivity = null;

	private String sName = "";

	public CustomProgressDialog(Context context, String name, Activity activity)
	{
		super(context);
		sActivity = activity;
		ErrorLogger.log("CustomProgressDialog name = ", name, TAG);
		sName = name;
	}

	private static final String TAG = "CustomProgressDialog";

	private static ProgressBar progressBar = null;

	private static Window currentWindow = null;

	private static View mDecorView = null;

	private static CustomProgressDialog _instance = null;

	/**
	 * hide toggles only the bar, leaving the dialog window itself open; show opens the window and
	 * shows the bar.
	 */
	@Override
	public void hide()
	{
		Log.d(TAG, "hide sName = " + sName);
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate sName = " + sName);
		super.onCreate(savedInstanceState);
		_instance = this;
		setContentView(R.layout.kivy_progressdialog);
		// findViewById returns null when the layout lacks that id, which is why every later use
		// checks progressBar.
		progressBar = findViewById(R.id.progress);
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);

			progressBar.setVisibility(View.VISIBLE);
			progressBar.setIndeterminate(false);
			progressBar.setFocusable(true);
			progressBar.bringToFront();
		}

		// Back presses cannot dismiss the dialog.
		setCancelable(false);

		Log.d(TAG, "onCreate end");
	}

	@Override
	public void onStart()
	{
		Log.d(TAG, "onStart sName = " + sName);
		currentWindow = this.getWindow();
		mDecorView = currentWindow.getDecorView();

		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.d(TAG, "onWindowFocusChanged sName = " + sName + "; hasFocus = " + hasFocus);

		if (hasFocus)
		{
			// mDecorView is set in onStart, which runs when the dialog is shown, before its window
			// can gain focus.
			Log.d(TAG, "onWindowFocusChanged mDecorView.getWidth() = " + mDecorView.getWidth() + " mDecorView.getHeight() = " + mDecorView.getHeight());
			if (progressBar != null)
			{
				// Shifts the bar by half the space left around it. With a 1080-pixel-wide decor
				// view and a 100-pixel bar it moves 490 pixels right, and integer division drops
				// any half pixel.
				progressBar.setTranslationX((mDecorView.getWidth() - progressBar.getWidth()) / 2);
				progressBar.setTranslationY((mDecorView.getHeight() - progressBar.getHeight()) / 2);
			}
		}
	}

	public void setInVisible()
	{
		Log.d(TAG, "setInVisible sName = " + sName);
		if (progressBar != null)
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setVisible()
	{
		Log.d(TAG, "setVisible sName = " + sName);
		if (progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void show()
	{
		Log.d(TAG, "show sName = " + sName);
		super.show();
		if (progressBar != null)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}

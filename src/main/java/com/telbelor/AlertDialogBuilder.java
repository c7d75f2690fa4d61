/*
 * Builds and shows single-button alert dialogs for failure and success messages. The operation
 * methods create and show the dialog directly, so they must run on the UI thread. The show methods
 * post the same call onto the UI thread through NeActivity's instance, so they can be called from
 * any thread. Failure dialogs use the negative button and can pass an id to a click handler after
 * dismissing. Success dialogs use the positive button.
 */
package com.telbelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class AlertDialogBuilder
{
	/**
	 * Receives the idReason given when the dialog was shown, or -1 from the overloads that take no
	 * id.
	 */
	public interface IClickHandler
	{
		public void execute(int param);
	}

	private static final String TAG = "AlertDialogBuilder";

	public static void operationFailedDialog(Activity topMostActivity, String sTitle, String sMsg, String sCaption)
	{
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(topMostActivity);

		dlgAlert.setMessage(sMsg);
		dlgAlert.setTitle(sTitle);
		dlgAlert.setNegativeButton(sCaption, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = dlgAlert.create();
		alert.show();
	}

	public static void operationFailedDialog(Activity topMostActivity, String sTitle, String sMsg, String sCaption,
	                                          IClickHandler clickHandler)
	{
		AlertDialogBuilder.operationFailedDialog(topMostActivity, sTitle, sMsg, sCaption, clickHandler, -1);
	}

	public static void operationFailedDialog(Activity topMostActivity, String sTitle, String sMsg, String sCaption,
	                                          IClickHandler clickHandler, final int idReason)
	{
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(topMostActivity);

		dlgAlert.setMessage(sMsg);
		dlgAlert.setTitle(sTitle);
		dlgAlert.setNegativeButton(sCaption, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The handler runs after the dialog is dismissed and is called without a null
				// check, so callers of this overload must pass a non-null handler.
				clickHandler.execute(idReason);
			}
		});
		AlertDialog alert = dlgAlert.create();
		alert.show();
	}

	/**
	 * Differs from the plain failure dialog only in using the positive button slot.
	 */
	public static void operationSuccessDialog(Activity topMostActivity, String sTitle, String sMsg, String sCaption)
	{
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(topMostActivity);
		dlgAlert.setMessage(sMsg);
		dlgAlert.setTitle(sTitle);
		dlgAlert.setPositiveButton(sCaption, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = dlgAlert.create();
		alert.show();
	}

	public static void showFailedDialog(final Activity topMostActivity, final String sTitle, final String sMsg, final String sCaption)
	{
		// The dialog is attached to the activity passed in; NeActivity's instance only supplies
		// the UI thread to run on.
		NeActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(TAG, "showFailedDialog::runOnUiThread");
				AlertDialogBuilder.operationFailedDialog(topMostActivity, sTitle, sMsg, sCaption);
			}
		});
	}

	public static void showFailedDialog(final Activity topMostActivity, final String sTitle, final String sMsg, final String sCaption,
	                                    final IClickHandler clickHandler)
	{
		// Delegates with -1, matching the operationFailedDialog overload that has no id.
		AlertDialogBuilder.showFailedDialog(topMostActivity, sTitle, sMsg, sCaption, clickHandler, -1);
	}

	public static void showFailedDialog(final Activity topMostActivity, final String sTitle, final String sMsg,
	                                    final String sCaption, final IClickHandler clickHandler, final int idReason)
	{
		// Title and message are logged before posting, so they appear even if the posted runnable
		// never runs.
		Log.d(TAG, "showFailedDialog::sTitle = '" + sTitle + "'; sMsg = '" + sMsg + "'");

		NeActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(TAG, "showFailedDialog::runOnUiThread");
				AlertDialogBuilder.operationFailedDialog(topMostActivity, sTitle, sMsg, sCaption, clickHandler, idReason);
			}
		});
	}

	public static void showSuccessDialog(final Activity topMostActivity, final String sTitle, final String sMsg, final String sCaption)
	{
		NeActivity.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d(TAG, "showSuccessDialog::runOnUiThread");
				AlertDialogBuilder.operationSuccessDialog(topMostActivity, sTitle, sMsg, sCaption);
			}
		});
	}
}

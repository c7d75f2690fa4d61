/*
 * Shows a Yes/No dialog asking whether to buy the product id passed in by DebugPurchase, records
 * the answer in bPurchaseSucceeded, and closes itself when onPurchaseProductCompleted is called.
 * onCreate stores the instance statically and reads the product id, and onResume builds the
 * dialog, so it appears again each time the activity resumes. The lifecycle overrides log their
 * name and catch and log exceptions from the super call.
 */
package com.telbelor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class DebugPurchaseActivity extends FragmentActivity {
    private static final String TAG = "DebugPurchaseActivity";
    /**
     * Set in onCreate to the newest instance; the dialog builder and onPurchaseProductCompleted
     * use it instead of this, so with several instances they act on the last one created.
     */
    private static DebugPurchaseActivity _activity = null;
    private String sProductId = "";
    Boolean bPurchaseSucceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        _activity = this;
        try {
            // When the extra is absent getStringExtra yields null, and the dialog then shows
            // "null" between the quotes.
            sProductId = getIntent().getStringExtra(DebugPurchase.BUY_PRODUCT);
            Log.d(TAG, "onCreate sProductId = "+sProductId);
        } catch (Exception e) {
            Log.e(TAG, " - onCreate:" + (e.getMessage() == null ? "onCreate failed!" : e.getMessage()));
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        try {
            Log.d(TAG, "On destroy - Destroy Activity");
            super.onDestroy();
        } catch (Exception e) {
            Log.e(TAG, " - onDestroy:" + (e.getMessage() == null ? "onDestroy failed!" : e.getMessage()));
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        try {
            super.onPause();
        } catch (Exception e) {
            Log.e(TAG, " - onPause:" + (e.getMessage() == null ? "onPause failed!" : e.getMessage()));
        }
    }

    /**
     * The notification's info must be a String; any other type makes the cast throw
     * ClassCastException, which is not caught here.
     */
    public void onPurchaseProductCompleted(NotificationCenter.Notification notification) {
        Log.d(TAG, "onPurchaseProductCompleted");
        String sku = (String)notification.getInfo();
        Log.d(TAG, "onPurchaseProductCompleted sku = "+sku);


        // Posting to the UI thread lets this be called from any thread; finish then ends the
        // activity.
        _activity.runOnUiThread(new Runnable() {
            public void run() {
            finish();
            }
        });

    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        try {
            super.onResume();
            Log.d(TAG, "onResume sProductId = "+sProductId);
            // Built again on every resume; each button only dismisses the dialog and sets the
            // flag, leaving the activity open.
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("Do you buy \"" +sProductId+"\"?");
            builder.setTitle("Debug purchase");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    bPurchaseSucceeded = true;
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    bPurchaseSucceeded = false;
                }
            });


            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            Log.e(TAG, " - onResume:" + (e.getMessage() == null ? "onResume failed!" : e.getMessage()));
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        try {
            super.onStart();
        } catch (Exception e) {
            Log.e(TAG, " - onStart:" + (e.getMessage() == null ? "onStart failed!" : e.getMessage()));
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        try {
            if (bPurchaseSucceeded) {
            }
            super.onStop();
        } catch (Exception e) {
            Log.e(TAG, " - onStop:" + (e.getMessage() == null ? "onStop failed!" : e.getMessage()));
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged hasFocus = "+hasFocus);
        if (hasFocus) {
            Log.d(TAG, "onWindowFocusChanged");
        }
    }
}

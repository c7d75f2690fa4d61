/*
 * Holds one shared purchase flag and opens DebugPurchaseActivity to ask the user to confirm buying
 * a product. buy clears the flag, waits 100 ms on a worker thread, then on the UI thread starts
 * the activity with the product id under the BUY_PRODUCT extra. The two purchase handlers set the
 * flag that isBought reports.
 */
package com.telbelor;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class DebugPurchase {
    private static final String TAG = "DebugPurchase";

    private static DebugPurchase _instance = null;
    private Boolean _isBought = false;

    public void buy(final Activity activity, final String sku) {
        Log.d(TAG, "buy sku = "+sku);
        // Cleared before the activity opens, so isBought reads false until
        // onPurchaseProductSucceeded runs.
        _isBought = false;
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    // startActivity is posted to the UI thread because the surrounding code runs
                    // on the worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "buy::runOnUiThread sku = "+sku);
                            Intent newIntent = new Intent(activity, DebugPurchaseActivity.class);
                            newIntent.putExtra(BUY_PRODUCT, sku);
                            activity.startActivity(newIntent);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public void restore(final String sku) {
    }

    public void onPurchaseProductSucceeded(NotificationCenter.Notification notification) {
        Log.d(TAG, "onPurchaseProductSucceeded");
        _isBought = true;
    }

    public void onPurchaseProductFailed(NotificationCenter.Notification notification) {
        Log.d(TAG, "onPurchaseProductFailed");
        _isBought = false;
    }

    private DebugPurchase() {
    }

    /**
     * The object is created on the first call and the same one is returned afterwards, so every
     * caller shares one flag.
     */
    public static DebugPurchase getInstance() {
        if (_instance == null) {
            _instance = new DebugPurchase();
        }
        return _instance;
    }

    public Boolean isBought() {
        return _isBought;
    }

    /**
     * BUY_PRODUCT is the Intent extra key that DebugPurchaseActivity reads the product id from;
     * the other three are public string constants.
     */
    public static String DEBUG_NOTIFICATION_PURCHASE_SUCCEEDED = "Purchase product is succeeded";
    public static String DEBUG_NOTIFICATION_PURCHASE_FAILED = "Purchase product is failed";
    public static String DEBUG_NOTIFICATION_PURCHASE_COMPLETE = "Purchase product is completed";
    public static String BUY_PRODUCT = "Buy product";
}

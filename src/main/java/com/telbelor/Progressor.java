/*
 * Shows and hides two independent indicators for an Activity: a loading indicator, either an
 * in-activity bar or a dialog chosen in the constructor, and a separate ProgressDialog for asset
 * loading. Every view change goes through runOnUiThread, and the visibility flags are read and set
 * inside those runnables, so state follows the order in which the UI thread runs them. While an
 * indicator shows, the window keeps the screen on. showLoadingAsync waits two seconds on a
 * background thread before showing, and hideLoading cancels such a pending show through
 * bProgressVisibling.
 */
package com.telbelor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Helper class for displaying progress while loading.
 */

public class Progressor {

    public static final int  PROGRESS_DIALOG = 0; //use progress dialog
    public static final int  PROGRESS_BAR = 1;   //use progress bar


    private final String TAG = "Progressor";

    Activity sActivity = null; //parent activity

    Window currentWindow = null;

    IProgress progress = null;

    Toast toast = null;
    String sName = "";

    volatile boolean bProgressVisible = false;  //actual progress visibility state
    /**
     * True from a showLoadingAsync call until its delayed show runs or hideLoading cancels it; a
     * new delay thread is made only while it is false.
     */
    volatile boolean bProgressVisibling = false; //intermediate variable for timer


    private Thread showLoadingThread = null;


    private static final String APP_LOADING_ASSETS = "app_loading_assets";     //localized message for assets loading dialog
    ProgressDialog assetsProgress = null;      //instance of progress dialog (for assets loading only)
    volatile boolean bAssetsProgressVisible = false;       //actual visibility state for assets progress dialog
    String sAssetFileLoadingText = "";                    //localized text for assets loading dialog

    public Progressor(Activity act, String name, int progress_type) {

        Log.i(TAG,"Progressor name = "+name);

        sActivity = act;
        sName = name;
        // The Activity must be non-null, and its window is captured once here for all later
        // keep-screen-on changes.
        currentWindow = sActivity.getWindow();

        // Any value other than PROGRESS_BAR selects the dialog, not just PROGRESS_DIALOG; for
        // example, 5 gives a CustomProgressDialog.
        if (progress_type == PROGRESS_BAR)
            progress = new CustomProgressInActivity(sActivity, name);
        else
            progress = new CustomProgressDialog(sActivity,name,sActivity);


        Log.d(TAG,"Progressor create end");

    }


    public boolean isDialogShow() {

        boolean result = false;

        Log.d(TAG,"isDialogShow name = "+sName+"; bProgressVisible = "+bProgressVisible + "; bAssetsProgressVisible = "+bAssetsProgressVisible);
        return result;
    }

    public void showLoading() {

        Log.d(TAG,  "showLoading name = "+sName);

        // runOnUiThread runs at once on the UI thread and posts otherwise, so bProgressVisible may
        // still be false right after this returns.
        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Log.d(TAG,  "showLoading progress runOnUiThread bProgressVisible = " + bProgressVisible);

                // Checking and setting the flag on the UI thread means repeated calls show the
                // indicator only once until hideLoading.
                if (bProgressVisible  == false) {
                    if (progress != null) {

                        bProgressVisible = true;
                        currentWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        Log.d(TAG,  "showLoading progress show");
                        progress.show();

                    }

                    if (toast != null) {
                        Log.d(TAG,  "showLoading toast show");
                        toast.show();
                    }

                    bProgressVisible = true;

                }
                Log.d(TAG,  "showLoading end");
            }
        });

    }

    /**
     * Asynchronous method, which show loading dialog after delay
     */

    public void showLoadingAsync() {

        Log.d(TAG,  "showLoadingAsync name = "+sName+"; showLoadingThread = "+showLoadingThread);

        // While the delay thread exists and is alive, further calls do nothing, so overlapping
        // requests share one delayed show.
        if (showLoadingThread == null) {

            showLoadingThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        Log.d(TAG,  "showLoadingThread starting...");
                        //wait 2000 msecs before showing the dialog
                        // This is the fixed delay before the progress is shown. hideLoading clears
                        // bProgressVisibling meanwhile to cancel the pending show.
                        Thread.sleep(2000, 0);

                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the show below then goes ahead
                        // at once.
                        e.printStackTrace();
                    }

                    sActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            Log.d(TAG,  "showLoadingAsync progress runOnUiThread bProgressVisibling = "+ bProgressVisibling);

                            if (bProgressVisibling == false) return; //"hideLoading" has been called during the delay

                            if (bProgressVisible == false) {

                                Log.d(TAG,  "showLoadingAsync progress show");

                                bProgressVisible = true;
                                currentWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                progress.show();
                            }

                            bProgressVisibling = false;

                            Log.d(TAG,  "showLoadingAsync end");
                        }
                    });

                }
            });

            // Set before the thread starts, so a hideLoading right after this call cancels the show.
            bProgressVisibling = true;
            showLoadingThread.start();

        }else {

            boolean bAlive = showLoadingThread.isAlive();
            Log.d(TAG,  "showLoadingAsync bAlive = "+bAlive+"; bProgressVisibling = "+bProgressVisibling);
            // Trace: a call at 0 s starts the thread, hideLoading at 1 s clears
            // bProgressVisibling, and at 2 s the UI runnable returns without showing; a later call
            // finds the thread dead and the flag false and starts a fresh delay. If the thread has
            // ended but its UI runnable has not run yet, the flag is still true and the call is
            // ignored.
            if (bAlive == false && bProgressVisibling == false) { //thread finished and no show is pending -> run it again

                // a finished thread cannot be started again, so a new one is made
                showLoadingThread = null;
                showLoadingAsync();
            }

        }

    }



    public void hideLoading() {

        Log.d(TAG, "hideLoading name = " + sName);

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Log.d(TAG, "hideLoading name:"+sName+" runOnUiThread bProgressVisible = " + bProgressVisible + "; bProgressVisibling = " + bProgressVisibling + " hash:" + progress.hashCode());

                // cancel a pending delayed show, also when it has not made the progress visible yet
                bProgressVisibling = false;

                // Only a visible indicator is hidden, and the toast, when set, is cancelled with
                // it.
                if (bProgressVisible == true) {

                    if (progress != null) {
                        Log.d(TAG, "hideLoading progress hide name:" + sName);

                        currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        progress.hide();
                    }

                    if (toast != null) {
                        Log.d(TAG, "hideLoading toast cancel");
                        toast.cancel();
                    }

                    bProgressVisible = false;
                }

                Log.d(TAG, "hideLoading end");
            }
        });


    }





    /**
     *  Assets loading progress dialog.
     **/

    public void setAssetsProgressTitle() {

        Log.d(TAG, "setAssetsProgressTitle");


        // getIdentifier resolves the string resource by name at run time and returns 0 when it is
        // absent, in which case sAssetFileLoadingText keeps its previous value.
        int id  = sActivity.getResources().getIdentifier(APP_LOADING_ASSETS, "string", sActivity.getBaseContext().getPackageName());

        if (id > 0){
            sAssetFileLoadingText = sActivity.getResources().getString(id);

            Log.d(TAG, "setAssetsProgressTitle sAssetFileLoadingText = "+sAssetFileLoadingText);
        }

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Only a dialog that already exists is updated; assetProgressShow applies the text
                // itself when it creates or reshows one.
                if (assetsProgress != null) {
                    assetsProgress.setMessage(sAssetFileLoadingText);
                }

            }
        });


    }


    public void setAssetsProgress(final String text) {

        Log.i(TAG, "setAssetsProgress val = " + text);

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (assetsProgress != null) {
                    // The message is the title, a newline, then the text; with title Loading and
                    // text a.pak, it reads Loading with a.pak on the next line.
                    assetsProgress.setMessage(sAssetFileLoadingText+"\n"+text);
                }

            }
        });


    }


    public void setAssetsProgress(final int val) {

        Log.d(TAG, "setAssetsProgress val = " + val);

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (assetsProgress != null) {
                    // The value goes both to the bar, whose maximum is 100, and into the message,
                    // so 42 gives the title and then 42 on the second line.
                    assetsProgress.setProgress(val);
                    assetsProgress.setMessage(sAssetFileLoadingText+"\n"+val);
                }

            }
        });


    }


    public void assetProgressShow() {

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {


                Log.d(TAG, "assetProgressShow runOnUiThread bAssetProgressVisible = " + bAssetsProgressVisible);

                if (bAssetsProgressVisible  == false) {


                    bAssetsProgressVisible = true;

                    currentWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // The dialog is built once and reused by later shows; because it is not
                    // cancelable, the back key cannot dismiss it.
                    if (assetsProgress == null) {

                        assetsProgress = new ProgressDialog(sActivity);

                        assetsProgress.setMax(100);
                        assetsProgress.setCancelable(false);
                        assetsProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        assetsProgress.setIndeterminate(false);


                    }

                    // Each show resets the message to the title alone and the progress to 0.
                    assetsProgress.setMessage(sAssetFileLoadingText);
                    assetsProgress.setProgress(0);

                    assetsProgress.show();

                    Log.d(TAG, "assetProgressShow progress show end");


                }

            }
        });

    }


    public void assetProgressHide() {

        Log.d(TAG, "assetProgressHide");

        sActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {


                Log.d(TAG, "assetProgressHide runOnUiThread bAssetsProgressVisible = " + bAssetsProgressVisible);

                if (bAssetsProgressVisible == true) {

                    bAssetsProgressVisible = false;

                    if (assetsProgress != null) {

                        Log.d(TAG, "assetProgressHide progress hide");

                        // Keep-screen-on stays while the loading progress is still visible.
                        if (bProgressVisible == false)
                            currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                        // hide, rather than dismiss, keeps the dialog for the next
                        // assetProgressShow.
                        assetsProgress.hide();
                    }
                }

            }
        });
    }



    /**
     * Reads the flag directly, so it reflects only the show and hide runnables the UI thread has
     * already run.
     */
    public boolean getBProgressVisible(){

        return bProgressVisible;
    }

}

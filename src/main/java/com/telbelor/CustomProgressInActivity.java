/*
 * Replaces an activity's whole content with a progress layout and shows or hides the progress bar
 * in it through the IProgress show and hide calls. The bar is held in a static field, so the most
 * recently constructed instance decides which bar every instance's show and hide act on; sName
 * appears only in log output.
 */
package com.telbelor;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

public class CustomProgressInActivity implements IProgress {

    private static final String TAG = "CustomProgressInActivity";
   private static ProgressBar progressBar = null;
    private Activity sActivity = null;
    private String sName = "";

    public CustomProgressInActivity(Activity activity, String name)
    {
        Log.d(TAG, "CustomProgressInActivity name = " + name);
        sActivity = activity;
        sName = name;
        // setContentView discards whatever the activity showed before, so the bar can only be
        // looked up after this call.
        sActivity.setContentView(R.layout.activity_custom_progress);
        progressBar = sActivity.findViewById(R.id.progressBar);
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setFocusable(true);
            progressBar.bringToFront();
        }
    }

    @Override
    public void hide() {
        Log.d(TAG, "hide sName = "+sName);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        Log.d(TAG, "show sName = "+sName);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }
}

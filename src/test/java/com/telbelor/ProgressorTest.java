package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ProgressorTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    // The dialog indicator opens a real progress view and hides its bar again.
    @Test
    public void dialogProgressShowsAndHidesItsBar() {
        Progressor progressor = new Progressor(activity, "test", Progressor.PROGRESS_DIALOG);
        progressor.showLoading();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is showing straight after showLoading, with no looper idling.
        assertTrue(dialog instanceof CustomProgressDialog && dialog.isShowing());
        View bar = dialog.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(progressor.getBProgressVisible());

        progressor.hideLoading();
        // Only the bar's visibility is checked after hiding, not whether the dialog still shows.
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(progressor.getBProgressVisible());
    }

    // The bar indicator replaces the activity's content with its progress bar; the delayed
    // show brings it back once its wait is over.
    @Test
    public void barProgressShowsInTheActivity() throws Exception {
        Progressor progressor = new Progressor(activity, "bar", Progressor.PROGRESS_BAR);
        // Looked up before any show, so building a PROGRESS_BAR Progressor must already have set
        // the activity's content.
        View bar = activity.findViewById(R.id.progressBar);
        progressor.showLoading();
        assertEquals(View.VISIBLE, bar.getVisibility());
        progressor.hideLoading();
        assertEquals(View.GONE, bar.getVisibility());

        progressor.showLoadingAsync();
        // The thread is private and read by reflection; it is read again after each
        // showLoadingAsync, because each call may store a new thread.
        Field thread = Progressor.class.getDeclaredField("showLoadingThread");
        thread.setAccessible(true);
        ((Thread) thread.get(progressor)).join();
        // Once the wait is over, the show is only posted to the main looper, so the bar stays GONE
        // until the looper is idled.
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(progressor.getBProgressVisible());

        progressor.hideLoading();
        progressor.showLoadingAsync();
        ((Thread) thread.get(progressor)).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        progressor.hideLoading();
        progressor.showLoadingAsync();
        // A hideLoading before the wait ends cancels the pending show: after the join and an idle,
        // the bar is still GONE.
        progressor.hideLoading();
        ((Thread) thread.get(progressor)).join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    // The assets progress dialog shows its loading text and the loading value.
    @Test
    public void assetProgressShowsTheValue() {
        Progressor progressor = new Progressor(activity, "assets", Progressor.PROGRESS_BAR);
        // The title is set before the dialog shows; the message is the title, a newline, then the
        // value, so 40 gives "Loading game data\n40".
        progressor.setAssetsProgressTitle();
        progressor.assetProgressShow();
        progressor.setAssetsProgress(40);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading game data\n40", shadowOf(dialog).getMessage().toString());
        progressor.assetProgressHide();
        // Hiding is checked on the window's decor view, which assetProgressHide sets to GONE.
        assertEquals(View.GONE, dialog.getWindow().getDecorView().getVisibility());
    }
}

package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import app.backend.BackendRequestFactory;
import backend.AnalyticsBackendServer;
import com.eltenix.analytics.external.analytics.DTDAnalytics;
import com.eltenix.analytics.internal.queue.QueueManager;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The backend server and NeActivity's statics such as isPaused and getInstance() outlive a single
 * test in the process.
 */
@RunWith(RobolectricTestRunner.class)
public class NeActivityTest {
    private ActivityController<NeActivity> controller;
    private NeActivity activity;
    private int reportsBefore;

    /**
     * One server per process, created lazily and reused, so reports from earlier tests pile up on
     * it.
     */
    private static AnalyticsBackendServer backend;

    /** The analytics SDK reports to the backend stand-in, never to its default host. */
    static synchronized AnalyticsBackendServer backend() throws IOException {
        if (backend == null)
            backend = new AnalyticsBackendServer();
        // Set on every call, not only on creation, so every caller has the property in place
        // before launching.
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, backend.url());
        return backend;
    }

    @Before
    public void launch() throws IOException {
        backend();
        // Cleared so logs() sees only this test's launch and calls.
        ShadowLog.clear();
        // Marks where this test's reports start on the shared server.
        reportsBefore = backend.reports().size();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(NeActivity.class, launcher).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.msg);
        return out;
    }

    // The launcher opens the game with the splash and loading indicator, asks for storage,
    // starts the analytics session at the backend and hides both on stop.
    @Test
    public void launcherShowsSplashAndLoadingAsksStorageAndHidesThemOnStop() {
        assertSame(activity, NeActivity.getInstance());
        assertSame(activity, GameBridge.getParentViewController());
        assertSame(activity.getBaseContext(), GameBridge.getBaseContext());
        assertTrue(StartActivity.m_Splash.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomProgressDialog && loading.isShowing());
        View bar = loading.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Index 1 of the requested permissions must be WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        assertFalse(NeActivity.isPaused);
        // Reports leave through a queue, so it must drain before the backend is read.
        QueueManager.Companion.awaitIdle();
        List<JSONObject> reports = backend.reports();
        // Only reports after reportsBefore are searched, so an earlier test's launch cannot
        // satisfy this.
        assertTrue(reports.subList(reportsBefore, reports.size()).toString().contains("\"code\":\"ss\""));

        controller.pause().stop();
        // isPaused changes at once, but hiding the splash and the bar needs the idle.
        assertTrue(NeActivity.isPaused);
        idle();
        assertFalse(StartActivity.m_Splash.isShowing());
        assertEquals(View.GONE, bar.getVisibility());
    }

    // The storage answer: a denial takes the rationale path and leaves the flag unset; a grant sets it.
    @Test
    public void storageAnswerSetsTheFlagOnlyWhenGranted() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The answer is given with code 198. The resulting flag is read back from the log written
        // by _handleWarmStart.
        activity.onRequestPermissionsResult(198, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        activity._handleWarmStart(null);
        assertTrue(logs("StartActivity").contains("onRequestPermissionsResult: call AlertDialogBuilder.showFailedDialog"));
        assertTrue(logs("StartActivity").toString().contains("bPermissionGranted = false"));

        // Cleared so only the grant's lines are searched.
        ShadowLog.clear();
        activity.onRequestPermissionsResult(198, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity._handleWarmStart(null);
        assertTrue(logs("StartActivity").toString().contains("bPermissionGranted = true"));
    }

    // The analytics bridge hands the game's events on to the analytics SDK (a level change
    // sends them to the backend) and to Firebase.
    @Test
    public void analyticsBridgeSendsEventsToFirebaseAndTheSdk() throws Exception {
        ExternalTools tools = activity.getExternalTools();
        tools.logEvents("ChapterOpened", "{\"chapter\":2}", false);
        tools.FIRAnalyticsEvents("tutorial_done");
        // With true, the event also reaches Firebase with item_name set to the package name. The
        // FirstOpenPH preference also turns false, and the engine is asked for SE_FirstOpenPH.
        tools.logEvents("FirstOpenPH", "", true);
        // Parameter values are passed as JSON strings.
        tools.DTDAnalyticsEvents(DTDAnalytics.INSTANCE, "levelUp", "{\"level\":\"3\",\"energy_count\":\"7\"}");

        List<String> names = new ArrayList<>();
        for (Map.Entry<String, android.os.Bundle> e : activity.getAnalytics().getEvents())
            names.add(e.getKey() + ":" + e.getValue().getString("item_name"));
        // FIRAnalyticsEvents sets no item_name, hence null.
        assertTrue(names.contains("tutorial_done:null"));
        assertTrue(names.contains("FirstOpenPH:com.telbelor"));
        assertFalse(activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).getBoolean("FirstOpenPH", true));
        assertTrue(logs("ExternalTools").contains("DTDAnalyticsEvents levelUp send"));
        assertTrue(logs("Engine").contains("getEventName SE_FirstOpenPH"));
        QueueManager.Companion.awaitIdle();
        assertTrue(backend().reports().toString().contains("ChapterOpened"));
    }

    // The review flow runs against the review library and logs "RateUsOpen".
    @Test
    public void inAppReviewLogsRateUsOpen() {
        activity.getExternalTools().showInAppReview();
        idle();
        // The whole log line must match, including its trailing space.
        assertTrue(logs("ExternalTools").contains("logEvents eventName = RateUsOpen; sOne = false; sTwo = "));
    }

    /**
     * Builds a JWT-shaped token: unpadded Base64url header, the given claims, and a fixed third
     * part.
     */
    private static String idToken(String claims) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    /**
     * Scans from the end so the latest callback wins. Everything after the prefix must parse as
     * JSON.
     */
    private static JSONObject lastSignInfo() throws Exception {
        List<String> engine = logs("Engine");
        for (int i = engine.size() - 1; i >= 0; i--)
            if (engine.get(i).startsWith("sendSignCallBackInfo "))
                return new JSONObject(engine.get(i).substring("sendSignCallBackInfo ".length()));
        throw new AssertionError("no sign-in info reached the engine");
    }

    // A Google ID token signs the user in and the engine gets the user; sign-out clears it.
    @Test
    public void googleSignInSendsTheUserToTheEngineAndSignOutClearsIt() throws Exception {
        ExternalTools tools = activity.getExternalTools();
        // The token's sub comes back as id, and its email passes through unchanged.
        tools.firebaseAuthWithGoogle(idToken("{\"sub\":\"u-42\",\"name\":\"Ann\",\"email\":\"ann@example.com\"}"));
        idle();
        JSONObject info = lastSignInfo();
        assertEquals("complete", info.getString("result"));
        assertEquals("u-42", info.getString("id"));
        assertEquals("ann@example.com", info.getString("email"));

        tools.SignOut("google");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void unreadableIdTokenSendsTheErrorJson() throws Exception {
        // Not three dot-separated parts, so parsing fails and the engine gets result "error" with
        // source "google".
        activity.getExternalTools().firebaseAuthWithGoogle("not-a-token");
        idle();
        JSONObject info = lastSignInfo();
        assertEquals("error", info.getString("result"));
        assertEquals("google", info.getString("source"));
    }

    // The failed dialog shows its text and its button hands the reason to the click handler;
    // reason 0 opens the app's settings. The success dialog closes on its button.
    @Test
    public void failedDialogButtonOpensAppSettings() {
        shadowOf(activity).clearNextStartedActivities();
        // The last argument, 0, is the reason handed to activity.execute when the button is
        // clicked.
        AlertDialogBuilder.showFailedDialog(activity, "Storage", "Access denied", "Settings", activity, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Access denied", shadowOf(dialog).getMessage().toString());
        assertEquals("Storage", shadowOf(dialog).getTitle().toString());
        // The failed dialog's button is the negative one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.telbelor", settings.getData().toString());

        // Any reason other than 0 starts nothing.
        activity.execute(1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        AlertDialogBuilder.showSuccessDialog(activity, "Shop", "Restored", "OK");
        idle();
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Restored", shadowOf(success).getMessage().toString());
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(success.isShowing());
    }

    // Placement notifications reach the game activity.
    @Test
    public void placementNotificationsReachTheGame() {
        PlacementController placements = new PlacementController(activity, "ads");
        View bar = ShadowDialog.getLatestDialog().findViewById(R.id.progress);
        // Notification is an inner class, so it is created through the shared NotificationCenter
        // instance.
        NotificationCenter.Notification note = NotificationCenter.sharedInstance().new Notification(null, null);

        placements.notification_placement_content_loaded(note);
        idle();
        // Loaded content marks the placement open and hides the loading bar. Closing clears the
        // mark and logs fullHideWait.
        assertTrue(PlacementController.isPlacementContentOpened);
        assertEquals(View.GONE, bar.getVisibility());

        placements.notification_placement_content_closed(note);
        assertFalse(PlacementController.isPlacementContentOpened);
        assertTrue(logs("Engine").contains("fullHideWait"));
    }
}

package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.billing.BillingClientImpl;
import com.android.vending.billing.PlayStoreBillingService;
import com.eltenix.analytics.external.analytics.DTDAnalytics;
import com.eltenix.analytics.internal.queue.QueueManager;
import com.google.android.finsky.externalreferrer.PlayStoreHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The README's start command (not part of the test suite): starts the game in its host, Robolectric, with the
 * engine, Play Store and analytics backend stand-ins in place, prints what the screen shows and the log lines, and
 * plays the engine's part for the step named by -Dstep (buy, event, review or background).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    /**
     * Only the launcher check asserts anything. Output order is start screen, the optional step's
     * screen, the log, then the reports.
     */
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NeActivityTest.backend();
        // The billing bind intent resolves to an in-process service, so billing calls stay inside
        // the test process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(PlayStoreBillingService.bindIntent(),
                PlayStoreBillingService.COMPONENT, new PlayStoreBillingService(app));
        // The install referrer comes from -Dreferrer, with a fixed utm string by default.
        PlayStoreHost.install(System.getProperty("referrer", "utm_source=run&utm_campaign=start"));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails first if the manifest's launcher entry stops pointing at NeActivity.
        assertEquals(NeActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<NeActivity> controller = Robolectric.buildActivity(NeActivity.class, launcher).setup();
        NeActivity activity = controller.get();
        settle();
        System.out.println("== Screen after start");
        printScreen(activity);

        // An empty step prints only the start screen, the log and the reports.
        String step = System.getProperty("step", "");
        if (step.equals("buy")) {
            GameBridge.buy();
        } else if (step.equals("event")) {
            activity.getExternalTools().logEvents("LevelComplete", "{\"level\":2}", false);
            DTDAnalytics.INSTANCE.levelUp(2);
        } else if (step.equals("review")) {
            activity.getExternalTools().showInAppReview();
        } else if (step.equals("background")) {
            // Moves the main looper clock on 30 seconds before backgrounding, so timed work posted
            // at start runs first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            controller.pause().stop();
        }
        // An unknown non-empty step still settles and prints a second, unchanged screen.
        if (!step.isEmpty()) {
            settle();
            System.out.println("== Screen after step " + step);
            printScreen(activity);
        }

        System.out.println("== Log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            System.out.println(item.tag + ": " + item.msg);
        System.out.println("== Reports received by the analytics backend stand-in");
        for (JSONObject report : NeActivityTest.backend().reports())
            System.out.println(report);
    }

    private static void settle() throws Exception {
        // Repeated because work finishing on one queue can post to another, and a single pass
        // could leave tasks behind. The final idle runs callbacks the last waits posted.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ((BillingClientImpl) PurchaseController.getInstance().mBillingClient).awaitPendingTasks();
            QueueManager.Companion.awaitIdle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printScreen(NeActivity activity) {
        printView(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing()) {
                System.out.println("  dialog " + dialog.getClass().getSimpleName());
                printView(dialog.getWindow().getDecorView(), "    ");
            }
    }

    private static void printView(View view, String indent) {
        // A hidden view and its whole subtree are skipped.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = "";
        // An id with no resource entry throws NotFoundException, and that view prints with no id.
        try {
            if (view.getId() != View.NO_ID)
                id = " @" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            id = "";
        }
        // Only TextView and its subclasses print their text.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printView(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}

package com.telbelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExternalToolsTest {
    private NeActivity activity;
    private ExternalTools tools;

    @Before
    public void launch() throws Exception {
        // Sets the analytics base URL property before the activity starts, so its reports go to
        // the test backend.
        NeActivityTest.backend();
        activity = Robolectric.buildActivity(NeActivity.class).setup().get();
        tools = activity.getExternalTools();
        NeActivityTest.idle();
        // Drops activities started during launch, so each check sees only what its own tool call
        // started.
        shadowOf(activity).clearNextStartedActivities();
    }

    // The debug purchase opens its Yes/No screen for the buy-wall product; nothing marks it bought.
    @Test
    public void debugPurchaseAsksAndMarksNothingBought() {
        tools.testBuyPress();
        Intent started = null;
        // The purchase screen may start only after other work completes, so this idles and polls
        // for up to five seconds. On timeout started stays null and the next lines fail.
        for (long end = System.nanoTime() + 5_000_000_000L; started == null && System.nanoTime() < end; ) {
            NeActivityTest.idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        String sku = PurchaseController.getInstance().getBuyWallSku();
        assertEquals(sku, started.getStringExtra(DebugPurchase.BUY_PRODUCT));

        Robolectric.buildActivity(DebugPurchaseActivity.class, started).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you buy \"" + sku + "\"?", shadowOf(dialog).getMessage().toString());
        // Yes only dismisses the dialog. isFullBought stays false.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        NeActivityTest.idle();
        assertFalse(dialog.isShowing());
        assertFalse(tools.isFullBought());
    }

    // Links, resources, screen flags, exports and device answers.
    @Test
    public void deviceJobs() throws Exception {
        tools.openURL("https://studio.example/news");
        // Each call starts exactly one activity, and they are read in order. A missing one gives
        // null.
        assertEquals(Uri.parse("https://studio.example/news"), shadowOf(activity).getNextStartedActivity().getData());
        tools.showPrivacy();
        assertEquals("http://studio.example/#/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        tools.showTerms();
        assertEquals("http://studio.example/#/terms", shadowOf(activity).getNextStartedActivity().getDataString());
        tools.showSupport();
        // Support starts a chooser, with the mail intent inside it as EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        assertEquals("Telbelor", tools.getStringResourceByName("app_name"));
        assertEquals("1.0_1", tools.GetBuildVersion());
        // Index 1 is past the end of a one-element array, so the fallback "default" comes back
        // instead of an exception.
        assertEquals("default", tools.getElementInArray(new String[]{"a"}, 1));
        assertTrue(tools.isOnline());
        assertNotNull(tools.GDPRLoadData());
        WifiInfo wifi = new WifiInfo.Builder().build();
        wifi.setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        assertEquals("192.168.1.20", tools.getIPAdress());

        // 1 sets the flag and 0 clears it. The change lands through the main looper, hence the
        // idle before each check.
        tools.AndroidNoSleep(1);
        NeActivityTest.idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        tools.AndroidNoSleep(0);
        NeActivityTest.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tools.enableMultitouch(true);
        NeActivityTest.idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SPLIT_TOUCH) != 0);
        tools.enableMultitouch(false);
        NeActivityTest.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);

        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        byte[] sound = {1, 2, 3, 4};
        tools.AndroidSaveToMusics("sounds/theme", sound);
        // The saved name is "Telbelor_", then the last path segment, then ".mp3". For example,
        // "sounds/theme" gives Telbelor_theme.mp3.
        File saved = new File(music, "Telbelor_theme.mp3");
        assertArrayEquals(sound, Files.readAllBytes(saved.toPath()));
        boolean scanned = false;
        // The file counts as announced only if a media-scan broadcast carries its exact Uri.
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents())
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()) && Uri.fromFile(saved).equals(sent.getData());
        assertTrue(scanned);
    }

    // Photo bytes that do not decode are logged as an error and nothing is announced.
    @Test
    public void undecodablePhotoIsNotSaved() {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Makes the bitmap decoder reject these three bytes.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        tools.AndroidSaveToPhotos("shots/broken", new byte[]{1, 2, 3});
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExternalTools"))
            logged |= item.type == Log.ERROR && item.msg.startsWith("ExternalTools - AndroidSaveToPhotos:");
        assertTrue(logged);
        // Not a single media-scan broadcast may have been sent.
        for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents())
            assertFalse(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction()));
    }

    // An fb:// link opens only through the Facebook app.
    @Test
    public void facebookLinkNeedsTheFacebookApp() {
        tools.openURL("fb://page/1");
        // Without the app installed nothing starts at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        tools.openURL("fb://page/1");
        assertEquals("fb://page/1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

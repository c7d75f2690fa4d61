/*
 * Connects a game engine's requests to Android and its libraries through one object that holds the
 * activity passed to its constructor. Links, support mail, store review and policy pages go out as
 * intents, and window flags are toggled on the UI thread by swapping in a freshly inflated content
 * view. Images and audio are written to public media folders and announced to the media scanner.
 * Analytics flow from logEvents through getEventParam, which gathers session and device fields,
 * and putParamObject, which converts values, to DTDAnalytics, AppsFlyer or the activity's
 * analytics object. Purchases defer to PurchaseController and report through Callback, and
 * Firebase sign-in results return to Callback as JSON strings; besides the activity, the object
 * keeps the last keep-screen-on value and the last review info.
 */
package com.telbelor;

import logging.ErrorLogger;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.eltenix.analytics.external.analytics.DTDAccrualType;
import com.eltenix.analytics.external.analytics.DTDAnalytics;
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters;
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters;
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.a_2;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalTools
{

    public static String EXTRA_MESSAGE = "rating";
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 198;
    private static final int RC_SIGN_IN = 7;
    private final String TAG = "ExternalTools";
    /**
     * The activity supplied at construction; most methods reach resources, windows, intents,
     * preferences and analytics through it.
     */
    NeActivity                 sNeActivity;
    /**
     * Holds the result of the last successful review-flow request made in showInAppReview; each
     * success overwrites it.
     */
    ReviewInfo reviewInfo;

    /**
     * Asks the package manager for the named package: a NameNotFoundException means it is not
     * installed and yields false, and any package found yields true.
     */
    private boolean isAppInstalled(String packageName)
    {
        /** Проверка, установлено ли приложение*/
        PackageManager pm = sNeActivity.getPackageManager();
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public ExternalTools(NeActivity activity)
    {
        super();
        this.sNeActivity = activity;
    }

    public void openURL(String sURL)
    {
        Log.d("ExternalTools", "sURL = " + sURL);
        if (sURL.startsWith("fb://"))
        {
            if (isAppInstalled("com.facebook.katana"))
            {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
                try {
                    sNeActivity.startActivity(facebookIntent);
                } catch(ActivityNotFoundException e) {
                    Log.e("ExternalTools", "Не удалось открыть ссылку через Facebook: " + e.getMessage());
                }
            }
            else
            {
                Log.w("ExternalTools", "Приложение Facebook не установлено.");
            }
        }
        else
        {
            Intent sWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
            try {
                sNeActivity.startActivity(sWebIntent);
            } catch(ActivityNotFoundException e) {
                Log.e("ExternalTools", "Не удалось открыть ссылку в браузере: " +e.getMessage());
            }
        }

    }

    /**
     * Looks up the string resource with the given name in the app's own package. getIdentifier
     * returns 0 for an unknown name, and getString(0) then throws Resources.NotFoundException to
     * the caller.
     */
    public String getStringResourceByName(String aString)
    {
        String packageName = sNeActivity.getPackageName();
        int resId = sNeActivity.getResources()
                .getIdentifier(aString, "string", packageName);
        return sNeActivity.getString(resId);
    }

    /**
     * Requests review info first and starts the in-app review only if that request succeeds; a
     * failed request ends silently. RateUsOpen is logged through logEvents with no extra values
     * before the flow starts, so it is counted even when no review sheet appears. The success
     * listener on the launch task is empty, so the outcome of the review is not reported anywhere.
     */
    public void showInAppReview() {
        ReviewManager manager = a_2.a(sNeActivity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    logEvents("RateUsOpen", "", false);
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(sNeActivity, reviewInfo);
                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds an ACTION_SEND mail intent to the address read from the support.url config entry and
     * lets the user pick a mail app through a chooser. The subject line carries the diagnostics:
     * game name, store, SDK level with release name, device, model with product, and app version
     * as versionName_versionCode. The body is a fixed placeholder text.
     */
    public void showSupport()
    {
        Log.d("ExternalTools", "showSupport");
        String[] to = {Callback.getConfigInfo("support.url")};
        Intent sEmailIntent = new Intent(Intent.ACTION_SEND);
        sEmailIntent.setData(Uri.parse("mailto:"));
        sEmailIntent.setType("text/plain");
        sEmailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        StringBuilder sBodyBuilder = new StringBuilder();
        sBodyBuilder.append(Callback.getConfigInfo("notEngine.gameName"));
        sBodyBuilder.append(" " + NeActivity.GetStore());
        sBodyBuilder.append(" os_version:" + Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")");
        sBodyBuilder.append(" device: " + Build.DEVICE);
        sBodyBuilder.append(" " + "Model: " + Build.MODEL + " (" + Build.PRODUCT + ")");

        // If the package lookup fails, the error is logged and the subject is sent without the
        // game_version part.
        try {
            PackageInfo pInfo = sNeActivity.getPackageManager().getPackageInfo(sNeActivity.getApplicationContext().getPackageName(), 0);
            sBodyBuilder.append(" " + "game_version:" + pInfo.versionName + "_" + pInfo.versionCode);
        } catch(PackageManager.NameNotFoundException e) {
            // Обработка исключения
            ErrorLogger.log("game_version:", e.getMessage() == null ? "game_version failed!" : e.getMessage(), "ExternalTools");
        }

        sEmailIntent.putExtra(Intent.EXTRA_SUBJECT, sBodyBuilder.toString());
        sEmailIntent.putExtra(Intent.EXTRA_TEXT, "Email message goes here");
        sNeActivity.startActivity(Intent.createChooser(sEmailIntent, "Send mail..."));

    }

    /**
     * Converts NeActivity.getBuildVersion() to a String by concatenating it with an empty string.
     */
    public String GetBuildVersion()
    {
        Log.d("ExternalTools", "GetBuildVersion Android");
        return "" + NeActivity.getBuildVersion();
    }

    /**
     * Always true; there is no Android-side condition for starting the game.
     */
    public boolean IsGameCanStart()
    {
        Log.d("ExternalTools", "IsGameCanStart Android");
        return true;
    }

    /**
     * Returns the AppsFlyer UID for this activity as the GDPR data string.
     */
    public String GDPRLoadData()
    {
        Log.d("ExternalTools", "GDPRLoadData Android");
        return AppsFlyerLib.getInstance().getAppsFlyerUID(sNeActivity);
    }

    /**
     * Only logs; no data is removed here.
     */
    public void GDPRDeleteData()
    {
        Log.d("ExternalTools", "GDPRDeleteData Android");
    }

    /**
     * Reports the state held by the DebugPurchase singleton; isFullBought combines it with the
     * real purchase state.
     */
    public boolean isTestBought()
    {
        return DebugPurchase.getInstance().isBought();
    }

    /**
     * Starts a debug purchase of the same SKU that PurchaseController uses for the buy wall.
     */
    public void testBuyPress()
    {
        DebugPurchase.getInstance().buy(sNeActivity, PurchaseController.getInstance().getBuyWallSku());
    }

    public void enableMultitouch(boolean bEnable)
    {
        EnableMultiTouchAndroid(bEnable);
    }

    /**
     * The last value passed to AndroidNoSleep; it starts at 0, so a first call with 0 changes
     * nothing.
     */
    public int flagNoSleepAndroid = 0;

    /**
     * Acts only when the requested value differs from the stored one: 1 turns keep-screen-on on,
     * and any other differing value turns it off. For calls 1, 1, 0 the first adds the flag, the
     * second does nothing and the third clears it. Each change sets or clears the window flag,
     * inflates the main layout anew with setKeepScreenOn to match, and makes it the activity's
     * content view on the UI thread.
     */
    public void AndroidNoSleep(final int nFlagNoSleepAndroid)
    {
        Log.d("ExternalTools", "AndroidNoSleep flag = " + nFlagNoSleepAndroid + " flagNoSleepAndroid:" + flagNoSleepAndroid);
        if(nFlagNoSleepAndroid == 1 && nFlagNoSleepAndroid != flagNoSleepAndroid)
        {
            sNeActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    sNeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    View aView = sNeActivity.getWindow().getDecorView().getRootView();
                    LayoutInflater aLtF = sNeActivity.getLayoutInflater();
                    View aView2 = aLtF.inflate(com.telbelor.R.layout.main, null);
                    aView2.setKeepScreenOn(true);
                    sNeActivity.setContentView(aView2);
                }
            });
        }
        else if(nFlagNoSleepAndroid != flagNoSleepAndroid)
        {
            sNeActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    sNeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    View aView = sNeActivity.getWindow().getDecorView().getRootView();
                    LayoutInflater aLtF = sNeActivity.getLayoutInflater();
                    View aView2 = aLtF.inflate(com.telbelor.R.layout.main, null);
                    aView2.setKeepScreenOn(false);
                    sNeActivity.setContentView(aView2);
                }
            });
        }

        // Updated on the calling thread at once, before the posted runnable runs, so a quick
        // repeat of the same value is already ignored.
        flagNoSleepAndroid = nFlagNoSleepAndroid;
    }

    /**
     * Saves image bytes as a JPEG at quality 85 in the public Pictures folder. The name is the
     * part of sID after its last slash, prefixed with the app name, with colons removed and spaces
     * turned into underscores: sID "shots/level1" with app name "My Game: Two" gives
     * "My_Game_Two_level1.jpg". With no slash, lastIndexOf returns -1 and the whole sID is kept.
     * Any failure is caught and logged with its stack trace, and the media scanner is then not
     * notified.
     */
    public void AndroidSaveToPhotos(String sID, byte[] aFileData)
    {
        Log.d("ExternalTools", "androidSaveToPhotos sID = " + sID);
        String sFile = sID.substring((sID.lastIndexOf('/') + 1));
        try
        {
            String sPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

            NeActivity.getInstance();
            int resId = sNeActivity.getResources().getIdentifier("app_name", "string", sNeActivity.getBaseContext().getPackageName());
            sFile = sNeActivity.getResources().getString(resId).replace(":", "").replace(" ", "_") + "_" + sFile;

            File fTargetFile = new File(sPath, sFile + ".jpg");
            try (OutputStream fImageOutFile = new FileOutputStream(fTargetFile))
            {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();

                // decodeStream returns null for bytes it cannot decode. The compress call below
                // then throws, the file is closed and the catch block logs it, so no file content
                // is written.
                Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(aFileData, 0, aFileData.length), null, bmOptions);


                bm.compress(Bitmap.CompressFormat.JPEG, 85, fImageOutFile);
                fImageOutFile.flush();
            }

            // Runs only after the try-with-resources block has closed the stream, so the media
            // scanner indexes the complete file, which it receives by its file URI.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(fTargetFile);
            mediaScanIntent.setData(contentUri);
            sNeActivity.sendBroadcast(mediaScanIntent);
        }
        catch(Exception e)
        {
            Log.d("ExternalTools", "AndroidSaveToPhotos error = " + (e.getMessage() == null ? "AndroidSaveToPhotos failed!" : e.getMessage()));
            Log.e("ExternalTools", "ExternalTools - AndroidSaveToPhotos:" + (e.getMessage() != null ? e.getMessage() : "AndroidSaveToPhotos failed!"));
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Log.e("ExternalTools", errors.toString());
        }
    }

    /**
     * Writes the bytes unchanged to the public Music folder with an .mp3 extension; nothing is
     * decoded or converted, so the caller must pass audio already in that format. The name follows
     * the same slash rule as AndroidSaveToPhotos, but the app name is used as is: sID "sfx/theme"
     * with app name "Game" gives "Game_theme.mp3". Failures are caught and only their message is
     * logged.
     */
    public void AndroidSaveToMusics(String sID, byte[] aFileData)
    {
        Log.d("ExternalTools", "AndroidSaveToMusics sID = " + sID);
        String sFile = sID.substring((sID.lastIndexOf('/') + 1));
        try
        {
            String sPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();

            NeActivity.getInstance();
            int resId = sNeActivity.getResources().getIdentifier("app_name", "string", sNeActivity.getBaseContext().getPackageName());
            String sGameName = sNeActivity.getResources().getString(resId) != null ? sNeActivity.getResources().getString(resId) : "music";
            sFile = sGameName + "_" + sFile;

            File fTargetFile = new File(sPath, sFile + ".mp3");
            try (OutputStream fSoundOutFile = new FileOutputStream(fTargetFile))
            {
                Log.d("ExternalTools", "AndroidSaveToMusics data.length = " + aFileData.length);
                fSoundOutFile.write(aFileData);
                fSoundOutFile.flush();
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(fTargetFile);
            mediaScanIntent.setData(contentUri);
            sNeActivity.sendBroadcast(mediaScanIntent);
        }
        catch(Exception e)
        {
            Log.d("ExternalTools", "AndroidSaveToMusics error = " + (e.getMessage() == null ? "AndroidSaveToMusics failed!" : e.getMessage()));
        }
    }

    /**
     * Sets FLAG_SPLIT_TOUCH when bVal is true and clears it otherwise. Unlike AndroidNoSleep it
     * keeps no state, so every call posts the change to the UI thread and installs a newly
     * inflated main layout even when the flag is already in the requested state.
     */
    public void EnableMultiTouchAndroid(final boolean bVal)
    {
        Log.d("ExternalTools", "EnableMultiTouch bVal = " + bVal);
        if(bVal)
        {

            Log.d("ExternalTools", "EnableMultiTouch bVal = " + bVal + " addFlag");
            sNeActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    View aView = sNeActivity.getWindow().getDecorView().getRootView();
                    LayoutInflater aLtF = sNeActivity.getLayoutInflater();
                    View aView2 = aLtF.inflate(com.telbelor.R.layout.main, null);
                    // The same inflate-and-replace as AndroidNoSleep.
                    sNeActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
                    sNeActivity.setContentView(aView2);
                }
            });
        }
        else
        {
            Log.d("ExternalTools", "EnableMultiTouch bVal = " + bVal + " cleaRFlag");
            sNeActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    View aView = sNeActivity.getWindow().getDecorView().getRootView();
                    LayoutInflater aLtF = sNeActivity.getLayoutInflater();
                    View aView2 = aLtF.inflate(com.telbelor.R.layout.main, null);
                    sNeActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
                    sNeActivity.setContentView(aView2);
                }
            });
        }
    }

    public boolean isRatedFunc()
    {
        return false;
    }

    /**
     * Opens the given address with ACTION_VIEW; unlike openURL it does not catch
     * ActivityNotFoundException, so a link that no app can handle throws to the caller.
     */
    public void moreGamesPress(String sMoreGames)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sMoreGames));
        sNeActivity.startActivity(browserIntent);
    }

    /**
     * Only logs; no rating action starts here.
     */
    public void ratePress()
    {
        Log.d("ExternalTools", "ratePress");
    }

    public void firstLaunch()
    {
    }

    /**
     * Opens the fixed privacy page through ACTION_VIEW without catching a missing handler.
     */
    public void showPrivacy()
    {
        Log.d("ExternalTools", "showPrivacy");
        Intent sWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/#/privacy"));
        sNeActivity.startActivity(sWebIntent);
    }

    /**
     * Opens the fixed terms page the same way as showPrivacy.
     */
    public void showTerms()
    {
        Log.d("ExternalTools", "showTerms");
        Intent sWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/#/terms"));
        sNeActivity.startActivity(sWebIntent);
    }


    /**
     * Adds one value to the DTDCustomEventParameters according to its exact runtime class: String,
     * Integer, Double and Long keep their types, Boolean becomes the text "true" or "false", and
     * null becomes the text "empty". Any other class, such as Float or a nested JSONObject or
     * JSONArray from parsed JSON, is skipped without a log, so that key is missing from the event.
     */
    public void putParamObject(DTDCustomEventParameters sParam, String sKey, Object sObject)
    {
        if(sObject != null)
        {
            String className = sObject.getClass().getName();
            if(className.equals("java.lang.String"))
            {
                sParam.add(sKey, sObject.toString());
            }
            else if(className.equals("java.lang.Integer"))
            {
                sParam.add(sKey, ((Integer) sObject).intValue());
            }
            else if(className.equals("java.lang.Double"))
            {
                sParam.add(sKey, ((Double) sObject).doubleValue());
            }
            else if(className.equals("java.lang.Long"))
            {
                sParam.add(sKey, ((Long) sObject).longValue());
            }
            else if(className.equals("java.lang.Boolean"))
            {
                sParam.add(sKey, ((Boolean) sObject).booleanValue()?"true":"false");
            }
        }
        else
            sParam.add(sKey, "empty");
    }

    /**
     * Sends one DTDAnalytics event chosen by name, reading its values from the JSON text in
     * sParams. A null sParams or analytics object ends the call, and a name matching no case is
     * ignored. Numeric fields are read as strings and parsed with Integer.parseInt.
     */
    public void DTDAnalyticsEvents(DTDAnalytics aDTDAnalytics, String sEvent, String sParams)
    {
        if(sParams == null || aDTDAnalytics == null)
            return;

        // Each case catches only JSONException, except currentBalance, which catches any
        // Exception; only there is a count that is not a number logged rather than thrown to the
        // caller.
        switch(sEvent)
        {
            case "levelUp":
            {
                try {
                    JSONObject jsonObject = new JSONObject(sParams);
                    // For {"level":"5","energy_count":"120"} this reports level 5 with 120 under
                    // the key coins.
                    Integer nLevel = Integer.parseInt(jsonObject.getString("level"));
                    Integer nEnergyCount = Integer.parseInt(jsonObject.getString("energy_count"));
                    Map<String, Long> additionalParams = new HashMap<>();
                    additionalParams.put("coins", (long)nEnergyCount.intValue());
                    aDTDAnalytics.levelUp(nLevel, additionalParams);
                    Log.d("ExternalTools", "DTDAnalyticsEvents levelUp send");
                } catch(JSONException e) {
                    Log.d("ExternalTools", "DTDAnalyticsEvents levelUp ERROR:" + e.getLocalizedMessage());
                }
            }break;
            case "finishProgressionEvent":
            {
                try {
                    JSONObject jsonObject = new JSONObject(sParams);
                    String sEventName = jsonObject.getString("eventName");
                    DTDFinishProgressionEventParameters params = new DTDFinishProgressionEventParameters();
                    // Every finish is reported as successful; the JSON supplies only the event
                    // name.
                    params.setSuccessfulCompletion(true);
                    aDTDAnalytics.finishProgressionEvent(sEventName, params);
                    Log.d("ExternalTools", "DTDAnalyticsEvents finishProgressionEvent send");
                } catch(JSONException e) {
                    Log.d("ExternalTools", "DTDAnalyticsEvents finishProgressionEvent ERROR:" + e.getLocalizedMessage());
                }
            }break;
            case "startProgressionEvent":
            {
                try {
                    JSONObject jsonObject = new JSONObject(sParams);
                    String sEventName = jsonObject.getString("eventName");
                    String sSource = jsonObject.getString("source");
                    DTDStartProgressionEventParameters params = new DTDStartProgressionEventParameters();
                    params.setSource(sSource);
                    aDTDAnalytics.startProgressionEvent(sEventName, params);
                    Log.d("ExternalTools", "DTDAnalyticsEvents startProgressionEvent send");
                } catch(JSONException e) {
                    Log.d("ExternalTools", "DTDAnalyticsEvents startProgressionEvent ERROR:" + e.getLocalizedMessage());
                }
            }break;
            case "currentBalance":
            {
                try {
                    JSONObject jsonObject = new JSONObject(sParams);
                    Map<String, Long> currentBalance = new HashMap<>();
                    // For {"energy_count":"40"} the balance sent is coins = 40.
                    Integer nEnergyCount = Integer.parseInt(jsonObject.getString("energy_count"));
                    currentBalance.put("coins", (long)nEnergyCount.intValue());
                    aDTDAnalytics.currentBalance(currentBalance);
                    Log.d("ExternalTools", "DTDAnalyticsEvents currentBalance send");
                } catch(Exception e) {
                    Log.d("ExternalTools", "DTDAnalyticsEvents currentBalance ERROR:" + e.getLocalizedMessage());
                }
            }break;
            case "currencyAccrual":
            {
                try {
                    JSONObject jsonObject = new JSONObject(sParams);
                    String sSource = jsonObject.getString("source");
                    // Spaces are removed before parsing, so "1 500" becomes 1500. The source
                    // "shop" is reported as "bank" with accrual type Bought; any other source
                    // keeps its name and counts as Earned.
                    String sCount = jsonObject.getString("currencyAmount").replace(" ", "");
                    DTDAccrualType accrualType = DTDAccrualType.Earned;
                    if(sSource.compareTo("shop") == 0)
                    {
                        sSource = "bank";
                        accrualType = DTDAccrualType.Bought;
                    }
                    aDTDAnalytics.currencyAccrual("coins", Integer.parseInt(sCount), sSource, accrualType);
                    Log.d("ExternalTools", "DTDAnalyticsEvents currencyAccrual send");
                }
                catch (JSONException e)
                {

                    Log.d("ExternalTools", "DTDAnalyticsEvents currencyAccrual ERROR:" + e.getLocalizedMessage());
                }
            }break;
            case "virtualCurrencyPayment":
            {
                try {
                    JSONObject jsonObject = new JSONObject(sParams);
                    String sPurchaseId = jsonObject.getString("purchaseId");
                    String sPurchaseType = jsonObject.getString("purchaseType");
                    String sPurchaseAmount = jsonObject.getString("purchaseAmount");
                    int nPurchaseAmount = Integer.parseInt(sPurchaseAmount);
                    String sPurchasePrice = jsonObject.getString("purchasePrice");
                    int nPurchasePrice = Integer.parseInt(sPurchasePrice);
                    String sPurchaseCurrency = jsonObject.getString("purchaseCurrency");
                    // Some purchase types are reported with a fixed price
                    int nPrice = nPurchasePrice;
                    // For purchaseType "hint" with purchasePrice "50" the price sent is 10; a type
                    // not listed here sends 50 unchanged.
                    if(sPurchaseType.compareTo("openho") == 0)
                    {
                        nPrice = 20;
                    }
                    else if(sPurchaseType.compareTo("hint") == 0)
                    {
                        nPrice = 10;
                    }
                    else if(sPurchaseType.compareTo("resetmg") == 0 ||
                            sPurchaseType.compareTo("get") == 0 ||
                            sPurchaseType.compareTo("clk") == 0 ||
                            sPurchaseType.compareTo("use") == 0)
                    {
                        nPrice = 5;
                    }
                    aDTDAnalytics.virtualCurrencyPayment(sPurchaseId, sPurchaseType, nPurchaseAmount, nPrice, sPurchaseCurrency);
                    Log.d("ExternalTools", "DTDAnalyticsEvents virtualCurrencyPayment send");
                } catch(JSONException e) {
                    Log.d("ExternalTools", "DTDAnalyticsEvents virtualCurrencyPayment ERROR:" + e.getLocalizedMessage());
                }
            }break;
        }
    }

    /**
     * Builds the shared parameter map for custom events. Every event gets A/B test id, user id,
     * location, UUID, game id, session count, play time, timestamp and store, and profile_name
     * only when sOne is false. The start-game set adds device, network, attribution and version
     * details, the first-open set adds only the media source, and both force loc_name to rm_intro.
     * Values are stored as Callback returns them; putParamObject later decides which types reach
     * DTDAnalytics.
     */
    public Map getEventParam(boolean sOne, String sEventName)
    {
        Map<String, Object> params = new HashMap<String, Object>();

        if(!sOne)
            params.put("profile_name", Callback.GetCurrentProfile());
        params.put("ab_test_id", Callback.getABTestID());

        params.put("user_id", Callback.getUserId());
        // A current location shorter than two characters, an empty one included, is replaced by
        // rm_menu.
        params.put("loc_name", Callback.getCurrentLocation().length() < 2 ? "rm_menu" : Callback.getCurrentLocation());
        params.put("UUID", sNeActivity.getUDID());
        params.put("game_id", Callback.getConfigInfo("application.gameId"));
        params.put("session", Callback.GetCountSession());

        Date currentDate = Calendar.getInstance().getTime();
        Date startDate = sNeActivity.getStartTime();
        // Milliseconds elapsed since the start time kept by the activity.
        long timeDifference = currentDate.getTime() - startDate.getTime();

        long days = timeDifference / (1000 * 60 * 60 * 24);
        long hours = (timeDifference % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (timeDifference % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (timeDifference % (1000 * 60)) / 1000;

        // The text keeps only the hours within the current day, since days are not included:
        // 90061000 ms is 1 day, 1 h, 1 min and 1 s and gives 1h:1m:1s.
        String sPlayTime = hours + "h" + ":" + minutes + "m" + ":" + seconds + "s";
        params.put("game_time", sPlayTime);
        // Uses the device's default locale and time zone in day.month.year hour:minute:second
        // form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        String dateTime = dateFormat.format(currentDate);

        params.put("timestamp", dateTime);
        params.put("store", PurchaseController.getStoreName());

        // Start-game details are added for SE_StartGame when sOne is false, or for SE_StartPH or
        // SE_StartSession when sOne is true; the same names with the other sOne value get only the
        // base fields.
        if((!sOne && sEventName.equals(Callback.getEventName("SE_StartGame"))) || (sOne && (sEventName.equals(Callback.getEventName("SE_StartPH")) || sEventName.equals(Callback.getEventName("SE_StartSession"))) ))
        {
            SharedPreferences sharedPref = sNeActivity.getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            DisplayMetrics displayMetrics = sNeActivity.getResources().getDisplayMetrics();
            // Attribution comes from MyPreferences: sMediaSource defaults to undefined, and the
            // value under the key sCapaignID, read exactly as written, defaults to an empty
            // string.
            String sSource = sharedPref.getString("sMediaSource", "undefined");
            String sCampaignID = sharedPref.getString("sCapaignID", "");
            Log.d("ConversionData", "This is start game event. Media source: " + sSource);

            params.put("device_id", sNeActivity.getAndroidID());
            params.put("firebase_id", sNeActivity.getAndroidID());
            params.put("ip", getIPAdress());
            params.put("country_code",  sNeActivity.getApplicationContext().getResources().getConfiguration().locale.getCountry());
            params.put("media_source", sSource);
            params.put("media_source_fullname", sCampaignID);
            params.put("loc_name", "rm_intro");
            params.put("appsflyer_id", AppsFlyerLib.getInstance().getAppsFlyerUID(sNeActivity.getApplicationContext()));

            // The version is sent as versionName_versionCode, for example "1.4_27"; if the lookup
            // fails, the stack trace is logged and game_version is left out.
            try {
                PackageInfo packageInfo = sNeActivity.getPackageManager().getPackageInfo(sNeActivity.getApplicationContext().getPackageName(), 0);
                int currentVersionCode = packageInfo.versionCode;
                String appVersionName = packageInfo.versionName;

                String sVersion = appVersionName + "_" + currentVersionCode;
                params.put("game_version", sVersion);
            } catch (PackageManager.NameNotFoundException e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                Log.e("ExternalTools", errors.toString());
            }

            // Sent as text such as "w:1080 h:2340".
            params.put("screen", "w:"+displayMetrics.widthPixels+" h:"+displayMetrics.heightPixels);

            String sVersion =  Build.VERSION.SDK_INT+"(" +Build.VERSION.RELEASE+")";
            params.put("os_version", sVersion);
        }
        else if(!sOne && sEventName.equals(Callback.getEventName("SE_FirstOpen")))
        {

            SharedPreferences sharedPref = sNeActivity.getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            String sSource = sharedPref.getString("sMediaSource", "undefined");
            params.put("media_source", sSource);
            params.put("loc_name", "rm_intro");
        }

        return params;
    }

    /**
     * Reads the Wi-Fi address, which the platform gives as an int with the first octet in the
     * lowest byte, and prints the bytes lowest first: 0x0101A8C0 becomes 192.168.1.1. A value of 0
     * prints as 0.0.0.0.
     */
    public String getIPAdress()
    {
        WifiManager wifiManager = (WifiManager) sNeActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();

        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
    }

    /**
     * Logs one event. Level-up and progression events start from an empty map, and all others
     * start from getEventParam. Keys from the JSON in sEventVal are then added and override base
     * keys of the same name; malformed JSON is logged and the base map is used alone. The map is
     * converted through putParamObject and sent: the three standard events go to their own
     * DTDAnalytics calls, and everything else goes to a DTDAnalytics custom event and to
     * AppsFlyer.
     */
    public void logEvents(String sEventName, String sEventVal, boolean sOne)
    {
        Log.d("ExternalTools", "logEvents eventName = " + sEventName + "; sOne = " + sOne + "; sTwo = " + sEventVal);
        Map<String, Object> params = new HashMap<String, Object>();
        if(sEventName.equals(Callback.getEventName("SE_LevelUp")) || sEventName.equals(Callback.getEventName("SE_StartProgressionEvent")) || sEventName.equals(Callback.getEventName("SE_FinishProgressionEvent")) )
        {
            Log.d("ExternalTools", "logEvents Standart Event:" + sEventName);
        }
        else
        {
            params = getEventParam(sOne, sEventName);
        }

        DTDCustomEventParameters customParams = new DTDCustomEventParameters();

        // An empty sEventVal skips parsing; a null one throws on isEmpty.
        if(!sEventVal.isEmpty())
        {
            try {
                JSONObject jsonParam = new JSONObject(sEventVal);
                Iterator<String> keys = jsonParam.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonParam.get(key);
                    params.put(key, value);
                }
            } catch(JSONException e) {
                Log.d("ExternalTools", "logEvents ERROR:" + e.getLocalizedMessage());
            }
        }

        Set<Map.Entry<String, Object>> setData = params.entrySet();
        for (Map.Entry<String, Object> me : setData) {
            Object value = me.getValue();
            String sKey = me.getKey();
            putParamObject(customParams, sKey, value);
        }

        if(sEventName.equals(Callback.getEventName("SE_LevelUp")))
        {
            // Standard events carry no base fields, so sEventVal must supply "level"; without it
            // get returns null and toString throws.
            DTDAnalytics.INSTANCE.levelUp(Integer.parseInt(customParams.getAllParameters().get("level").toString()));
        }
        else if(sEventName.equals(Callback.getEventName("SE_StartProgressionEvent")))
        {
            // As with level-up, sEventVal must supply current_progress.
            DTDAnalytics.INSTANCE.startProgressionEvent(customParams.getAllParameters().get("current_progress").toString());
        }
        else if(sEventName.equals(Callback.getEventName("SE_FinishProgressionEvent")))
        {
            DTDFinishProgressionEventParameters finishParams = new DTDFinishProgressionEventParameters();
            int nDuration = 0;
            try
            {
                // The time value is rounded, so "12.6" gives a duration of 13; text that is not a
                // number leaves it at 0, but the key itself must be present.
                nDuration = (int) Math.round(Double.parseDouble(customParams.getAllParameters().get("time").toString()));
            }catch(NumberFormatException nfe) {}

            finishParams.setDuration(nDuration);
            finishParams.setSuccessfulCompletion(true);
            Map<String, Long> spent = new HashMap<>();
            // Spent is always reported as zero Coins.
            spent.put("Coins", 0L);
            finishParams.setSpent(spent);
            DTDAnalytics.INSTANCE.finishProgressionEvent(customParams.getAllParameters().get("current_progress").toString(), finishParams);
        }
        else
        {
            DTDAnalytics.INSTANCE.customEvent(sEventName, customParams);
            // AppsFlyer receives the raw map rather than the converted parameters, so values that
            // putParamObject skips, such as Float or nested JSON, still reach it, and Booleans
            // stay Booleans.
            AppsFlyerLib.getInstance().logEvent(sNeActivity.getApplicationContext(), sEventName, params);
        }

        // For SE_FirstOpenPH with sOne true, the event is also logged to the activity's analytics
        // object with the package name as item id and item name. The key named by that event in
        // MyPreferences is then set to false, and commit writes it synchronously before the method
        // returns.
        if(sOne && sEventName.equals(Callback.getEventName("SE_FirstOpenPH")))
        {

            Bundle firstOpenParams = new Bundle();
            firstOpenParams.putString("item_id", "id-"+sNeActivity.getPackageName());
            firstOpenParams.putString("item_name", sNeActivity.getPackageName());
            sNeActivity.getAnalytics().logEvent( sEventName, firstOpenParams);

            SharedPreferences sharedPref = sNeActivity.getApplicationContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(Callback.getEventName("SE_FirstOpenPH"), false);
            editor.commit();
        }
    }

    /**
     * Logs the named event to the activity's analytics object with an empty parameter bundle.
     */
    public void FIRAnalyticsEvents(String eventName)
    {
        Log.d("ExternalTools", "FIRAnalyticsEvents eventName = " + eventName);
        Bundle params = new Bundle();
        sNeActivity.getAnalytics().logEvent( eventName, params);
    }

    public boolean internetConnection() {
        return isOnline();
    }

    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public boolean isOnline()
    {
        ConnectivityManager connectivityManager  = (ConnectivityManager) sNeActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }


    /**
     * Returns the default locale's language code, falling back to "en" only when the platform
     * lists no available locales.
     */
    public String getLang()
    {
        return  (Locale.getAvailableLocales().length > 0 ) ? Locale.getDefault().getLanguage() : "en";
    }

    /**
     * True when either the buy wall purchase or the debug purchase is recorded.
     */
    public boolean isFullBought()
    {
        return PurchaseController.getInstance().isBuyWallPurchased() || isTestBought();
    }
    /**
     * Checks run in order, internet first and then billing initialisation. The first failure posts
     * a failure dialog to the UI thread and reports false together with the controller's
     * purchase-check flag. A dialog that throws is logged, and the callback still runs. When both
     * checks pass, Callback.GetPortIapPur decides: true reports (true, true), and false reports
     * false with the same flag.
     */
    public void restorePurchase()
    {
        Log.d("ExternalTools", "restorePurchase");
        if(!internetConnection())
        {
            Log.d("ExternalTools", "restorePurchase no internet");

            sNeActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try {
                        AlertDialogBuilder.operationFailedDialog(sNeActivity, Callback.getStringById("str_inapp_purchase"), Callback.getStringById("str_no_internet_connection"), Callback.getStringById("common_cancel"));
                    } catch(Exception e) {
                        ErrorLogger.log("no_internet_connection:", e.getMessage() == null ? "no_internet_connection failed!" : e.getMessage(), "ExternalTools");
                    }
                    Callback.RestorePurchaseCallback(false, PurchaseController.getInstance()._billing_check_purchase_complete);
                }
            });
            return;
        }
        if(!checkEnableInAppPurchase())
        {
            Log.d("ExternalTools", "restorePurchase no enable InAppPurchase");

            sNeActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    try {
                        AlertDialogBuilder.operationFailedDialog(sNeActivity, Callback.getStringById("str_inapp_purchase"), Callback.getStringById("str_inapp_notallowed"), Callback.getStringById("common_cancel"));
                    } catch(Exception e) {
                        ErrorLogger.log("no_internet_connection:", e.getMessage() == null ? "no_internet_connection failed!" : e.getMessage(), "ExternalTools");
                    }
                    Callback.RestorePurchaseCallback(false, PurchaseController.getInstance()._billing_check_purchase_complete);
                }
            });
            return;
        }

        if(Callback.GetPortIapPur())
            Callback.RestorePurchaseCallback(true, true);
        else
            Callback.RestorePurchaseCallback(false, PurchaseController.getInstance()._billing_check_purchase_complete);
    }

    /**
     * With no internet, a failure dialog is posted and fullHideWait runs. With billing ready, buy
     * starts and the method returns, so fullHideWait is not called on that path. With billing not
     * ready, the controller's failure dialog is shown and fullHideWait runs.
     */
    public void buyPress()
    {

        Log.d("ExternalTools", "buyPress");
        if(!internetConnection())
        {
            Log.d("ExternalTools", "buyPress no internet");

            sNeActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {

                    try {
                        AlertDialogBuilder.operationFailedDialog(sNeActivity, Callback.getStringById("str_inapp_purchase"), Callback.getStringById("str_no_internet_connection"), Callback.getStringById("common_cancel"));
                    } catch(Exception e) {
                        ErrorLogger.log("no_internet_connection:", e.getMessage() == null ? "no_internet_connection failed!" : e.getMessage(), "ExternalTools");
                    }
                }
            });

        }
        else
        {
            Log.d("ExternalTools", "getAppstoreName:" + PurchaseController.getStoreName());
            if(PurchaseController.getInstance()._billing_initialize_succeeded)
            {
                PurchaseController.getInstance().buy();
                return;
            }
            else
            {
                Log.e("ExternalTools", "_billing_initialize_succeeded is false");
                PurchaseController.getInstance().purchaseFailedDialog();
            }
        }
        Callback.fullHideWait();
    }

    /**
     * Billing counts as enabled exactly when PurchaseController's initialise flag is set.
     */
    public boolean checkEnableInAppPurchase()
    {
        Log.d("ExternalTools", "checkEnableInAppPurchase Android");
        return PurchaseController.getInstance()._billing_initialize_succeeded;
    }

    public void requestPurchaseStateUpdate()
    {

    }

    /**
     * Returns arr[nNum] when arr is non-null and longer than nNum, otherwise "default": for a
     * two-element array, index 1 gives the second item and index 2 gives "default".
     */
    public String getElementInArray(String[] arr, int nNum)
    {
        return (arr != null && arr.length > nNum) ? arr[nNum] : "default";
    }

    /**
     * Only logs the source; no sign-in starts here.
     */
    public void TrySignIn(String sSource)
    {
        Log.d("ExternalTools", "TrySignIn sSource:" + sSource);
    }

    /**
     * Only the "google" provider signs out of FirebaseAuth; any other provider name does nothing.
     */
    public void SignOut(String sProvider)
    {

        if(sProvider.compareTo("google") == 0)
        {
            sNeActivity.getAuth();
            FirebaseAuth.getInstance().signOut();
        }
    }

    /**
     * Turns a Google ID token into a Firebase credential and signs in through the activity's auth
     * object. The listener is scoped to the activity, so under the Tasks API it is removed if the
     * activity stops before the task ends. On success the current user's details are sent; on
     * failure an error is sent. Both go through Callback.sendSignCallBackInfo as JSON.
     */
    public void firebaseAuthWithGoogle(String idToken)
    {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        sNeActivity.getAuth().signInWithCredential(credential)
                .addOnCompleteListener(sNeActivity, new OnCompleteListener()
                {
                    @Override
                    public void onComplete(@NonNull Task task)
                    {
                        if (task.isSuccessful())
                        {
                            // Sign in success, send the signed-in user's information
                            Log.d("ExternalTools", "signInWithCredential:success");
                            FirebaseUser user = sNeActivity.getAuth().getCurrentUser();
                            firebaseAuthWithGoogleSendUserInfo(user);
                        } else
                        {
                            Log.w("ExternalTools", "signInWithCredential:failure", task.getException());
                            firebaseAuthWithGoogleError();
                        }
                    }
                });
    }

    /**
     * Sends source google with result complete, plus name, uid and email as they come;
     * JSONObject.put with a null value removes the key, so a user without an email yields JSON
     * with no email field.
     */
    public void firebaseAuthWithGoogleSendUserInfo(FirebaseUser user)
    {
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("source", "google");
            jsonResult.put("result", "complete");
            jsonResult.put("username", user.getDisplayName());
            jsonResult.put("id", user.getUid());
            jsonResult.put("email", user.getEmail());
            Callback.sendSignCallBackInfo(jsonResult.toString());
        } catch(JSONException e) {
            Log.d("ExternalTools", "TrySignIn firebaseAuthWithGoogleSendUserInfo source:google ERROR:" + e.getLocalizedMessage());
        }
    }

    /**
     * Sends only source google and result error.
     */
    public void firebaseAuthWithGoogleError()
    {
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("source", "google");
            jsonResult.put("result", "error");
            Callback.sendSignCallBackInfo(jsonResult.toString());
        } catch(JSONException e) {
            Log.d("ExternalTools", "TrySignIn firebaseAuthWithGoogleError source:google ERROR:" + e.getLocalizedMessage());
        }
    }

    /**
     * Same shape as the Google variant, but a null display name or email becomes "empty", so both
     * keys are always present.
     */
    public void firebaseAuthWithAppleSendUserInfo(FirebaseUser user)
    {
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("source", "apple");
            jsonResult.put("result", "complete");
            jsonResult.put("username", user.getDisplayName() != null ? user.getDisplayName() : "empty");
            jsonResult.put("id", user.getUid());
            jsonResult.put("email", user.getEmail() != null ? user.getEmail() : "empty");
            Callback.sendSignCallBackInfo(jsonResult.toString());
        } catch(JSONException e) {
            Log.d("ExternalTools", "TrySignIn firebaseAuthWithAppleSendUserInfo source:apple ERROR:" + e.getLocalizedMessage());
        }
    }

    /**
     * Sends only source apple and result error.
     */
    public void firebaseAuthWithAppleError()
    {
        try {
            JSONObject jsonResult = new JSONObject();
            jsonResult.put("source", "apple");
            jsonResult.put("result", "error");
            Callback.sendSignCallBackInfo(jsonResult.toString());
        } catch(JSONException e) {
            Log.d("ExternalTools", "TrySignIn firebaseAuthWithAppleError source:apple ERROR:" + e.getLocalizedMessage());
        }
    }
}

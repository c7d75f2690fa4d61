package com.telbelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import app.billing.BillingClientImpl;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.eltenix.analytics.internal.queue.QueueManager;

import com.android.vending.billing.PlayStoreBillingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// Purchases through NeActivity's start, the billing client and the Play Store stand-in.
@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
    /**
     * The product id with "unlock_content" swapped for "lot_"; the store matches ids by their part
     * after the last dot, so LOT + "3" finds lot_3.
     */
    private static final String LOT = PurchaseController.productId.replace("unlock_content", "lot_");
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayStoreBillingService store;
    private NeActivity activity;

    @Before
    public void installStore() throws Exception {
        // The analytics backend must exist before NeActivity starts; the purchase test reads its
        // reports.
        NeActivityTest.backend();
        // Otherwise logs from earlier tests could satisfy the contains checks.
        ShadowLog.clear();
        // A fresh store per test, so nothing bought in one test is still owned in the next.
        store = new PlayStoreBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                PlayStoreBillingService.bindIntent(), PlayStoreBillingService.COMPONENT, store);
    }

    @After
    public void unpaid() {
        // responseCodesTakeTheirBranches leaves the engine paid ("SetPortIapPur 1"); resetting
        // keeps later tests unpaid.
        Callback.SetPortIapPur(0);
    }

    private void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        activity = Robolectric.buildActivity(NeActivity.class, launcher).setup().get();
        settle();
    }

    /** Lets the billing thread and the main looper finish what they were handed. */
    private static void settle() throws Exception {
        // Each looper pass can hand work to the billing thread, whose answers post back to the
        // looper. The rounds are fixed, so a flow needing more hops is asserted too early.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ((BillingClientImpl) PurchaseController.getInstance().mBillingClient).awaitPendingTasks();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            out.add(item.msg);
        return out;
    }

    /**
     * Sends the same PURCHASES_UPDATED broadcast the store sends; a null purchaseJson sends no
     * purchase list. The idle delivers it to the receivers.
     */
    private void storeSays(int responseCode, String purchaseJson) {
        Intent update = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(app.getPackageName())
                .putExtra("RESPONSE_CODE", responseCode);
        if (purchaseJson != null) {
            update.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(purchaseJson)));
        }
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productsAreListedWithTheirPrices() throws Exception {
        start();
        JSONObject data = new JSONObject(PurchaseController.getInstance().GetValidProductsDataFromSource());
        assertEquals("true", data.getString("init"));
        assertEquals("true", data.getString("AvailableProducts"));
        JSONObject products = data.getJSONObject("validProducts");
        assertEquals(5, products.length());
        JSONObject lot1 = products.getJSONObject("lot_1");
        assertEquals(LOT + "1", lot1.getString("productID"));
        // Prices come from the store's micros: 990000 gives 0.99 and 19990000 gives "$19.99".
        assertEquals(0.99, Double.parseDouble(lot1.getString("priceValue")), 1e-6);
        assertEquals("USD", lot1.getString("currency"));
        assertEquals("$19.99", products.getJSONObject("lot_5").getString("price"));
    }

    @Test
    public void anUnpaidPurchaseFlowTellsTheEngineItFailed() throws Exception {
        start();
        // The store's buy flow ends in a cancel, so the engine hears a failure with no item
        // ("empty").
        activity.getExternalTools().buyPress();
        settle();
        List<String> engine = logs("Engine");
        assertTrue(engine.contains("fullHideWait"));
        assertTrue(engine.contains("backCallPurchaseFailItem empty"));

        ShadowLog.clear();
        PurchaseController.getInstance().buyItem("lot_2");
        settle();
        assertTrue(logs("Engine").contains("backCallPurchaseFailItem empty"));
        // A failed result must leave the full game unbought and must send no success callback.
        GameBridge.purchaseResult(false, "");
        assertTrue(logs("Engine").contains("purchaseResult false"));
        assertFalse(activity.getExternalTools().isFullBought());
        assertFalse(logs("Engine").toString().contains("backCallPurchaseItem"));
    }

    @Test
    public void aPurchaseTheTestMakesIsConsumedAndReported() throws Exception {
        start();
        // markBought broadcasts the purchase; settle lets the app handle and consume it.
        store.markBought(LOT + "3");
        settle();
        assertTrue(logs("Engine").contains("backCallPurchaseItem lot_3"));
        // After consumption the store owns nothing.
        Bundle owned = store.getPurchases(9, app.getPackageName(), "inapp", null, new Bundle());
        assertTrue(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        Bundle purchase = null;
        for (Map.Entry<String, Bundle> event : activity.getAnalytics().getEvents())
            if (event.getKey().equals("purchase"))
                purchase = event.getValue();
        assertEquals(LOT + "3", purchase.getString("item_id"));
        // "GPA.TEST-1" because the store numbers order ids by how many purchases it holds, and
        // this fresh store held none.
        assertEquals("GPA.TEST-1", purchase.getString("transaction_id"));
        // Lets the analytics queue send its report before the backend is read.
        QueueManager.Companion.awaitIdle();
        assertTrue(NeActivityTest.backend().reports().toString().contains("\"orderId\":\"GPA.TEST-1\""));

        // AppsFlyer's validation host answers (here: it cannot be reached) through the listener the purchase registered.
        for (Field field : AppsFlyerLib.getInstance().getClass().getDeclaredFields())
            if (field.getType() == AppsFlyerInAppPurchaseValidatorListener.class) {
                // The listener is held in a static field, hence get(null).
                field.setAccessible(true);
                ((AppsFlyerInAppPurchaseValidatorListener) field.get(null)).onValidateInAppFailure("offline");
            }
        QueueManager.Companion.awaitIdle();
        // BuyGame is expected once validation has answered, even with a failure.
        assertTrue(logs("Analytics").toString().contains("\"name\":\"BuyGame\""));
    }

    @Test
    public void anOwnedPurchaseFoundAtStartIsConsumedByReset() throws Exception {
        // Bought before start, so the app finds the purchase already owned when it starts.
        String token = store.markBought(LOT + "4");
        start();
        PurchaseController.getInstance().resetAndroidBuy();
        settle();
        List<String> engine = logs("Engine");
        assertTrue(engine.contains("SetPortIapPur 0"));
        assertTrue(engine.contains("purchaseResult false"));
        // 8 is what the store answers for a token it no longer owns, so reset has already consumed
        // it.
        assertEquals(8, store.consumePurchase(9, app.getPackageName(), token));
    }

    @Test
    public void responseCodesTakeTheirBranches() throws Exception {
        start();
        // A purchase in state 4, named pending here, must be reported as a failure for its lot
        // even with response 0.
        String pending = new JSONObject().put("productId", LOT + "1").put("purchaseState", 4).put("purchaseToken", "t1").toString();
        storeSays(0, pending);
        assertTrue(logs("Engine").contains("backCallPurchaseFailItem lot_1"));

        ShadowLog.clear();
        // Response 6 with the same purchase also fails and never reports a purchased item.
        storeSays(6, pending);
        assertTrue(logs("Engine").contains("backCallPurchaseFailItem lot_1"));
        assertFalse(logs("Engine").toString().contains("backCallPurchaseItem"));

        ShadowLog.clear();
        // 7 is what the store answers from getBuyIntent for a product already owned; with no
        // purchase list it must unlock the full game.
        storeSays(7, null);
        List<String> engine = logs("Engine");
        assertTrue(engine.contains("SetPortIapPur 1"));
        assertTrue(engine.contains("purchaseResult true"));
        assertTrue(engine.contains("fullBack"));
        assertTrue(activity.getExternalTools().isFullBought());
    }

    @Test
    public void restoreAndBuyAnswerWithoutNetworkOrBilling() throws Exception {
        start();
        ExternalTools tools = activity.getExternalTools();
        tools.restorePurchase();
        assertTrue(logs("Engine").contains("RestorePurchaseCallback false true"));

        ShadowLog.clear();
        // Forcing the init flag false takes the no-billing branch: an alert, str_purchase_failed
        // and fullHideWait.
        PurchaseController.getInstance()._billing_initialize_succeeded = false;
        tools.buyPress();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(logs("Engine").contains("getStringById str_purchase_failed"));
        assertTrue(logs("Engine").contains("fullHideWait"));
        tools.restorePurchase();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("Engine").contains("getStringById str_inapp_notallowed"));
        assertTrue(logs("Engine").contains("RestorePurchaseCallback false true"));

        ShadowLog.clear();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so restore must report
        // str_no_internet_connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tools.restorePurchase();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logs("Engine").contains("getStringById str_no_internet_connection"));
        assertTrue(logs("Engine").contains("RestorePurchaseCallback false true"));
    }
}

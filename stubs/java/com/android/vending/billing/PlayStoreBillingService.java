// Stand-in for the Play Store's billing service (a host): answers as the store does for a user who has bought nothing.
package com.android.vending.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import app.billing.BillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the Play Store's billing service, the host that app.billing's BillingClientImpl
 * binds to. It answers as the store does for a user who has bought nothing: product details for
 * the ids asked, from a small catalogue of lots (matched by the id's last part); no owned
 * purchases; a purchase flow that ends with the user backing out (USER_CANCELED), told to the app
 * by the PURCHASES_UPDATED broadcast. Only a test's own call to markBought makes a purchase.
 * Under Robolectric it is installed as the binder bound for bindIntent() at COMPONENT.
 */
public final class PlayStoreBillingService extends Binder implements BillingService {
    public static final ComponentName COMPONENT = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
    private static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    // lot name -> title, price in micros (USD)
    private static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("lot_1", new Object[]{"Small lot", 990000L});
        CATALOGUE.put("lot_2", new Object[]{"Medium lot", 1990000L});
        CATALOGUE.put("lot_3", new Object[]{"Large lot", 4990000L});
        CATALOGUE.put("lot_4", new Object[]{"Huge lot", 9990000L});
        CATALOGUE.put("lot_5", new Object[]{"Giant lot", 19990000L});
    }

    private final Context context;
    // purchase token -> purchase JSON
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();

    public PlayStoreBillingService(Context context) {
        this.context = context.getApplicationContext();
        attachInterface(this, DESCRIPTOR);
    }

    /** The intent the store's billing service answers to. */
    public static Intent bindIntent() {
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(COMPONENT.getPackageName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    private static Object[] lot(String productId) {
        return CATALOGUE.get(productId.substring(productId.lastIndexOf('.') + 1));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String productType) {
        // Any type but "inapp" gets 3 in this stub, so subscriptions read as unsupported, unlike
        // the Play Store, which supports them.
        return "inapp".equals(productType) ? 0 : 3;
    }

    @Override
    public Bundle getProductDetails(int apiVersion, String packageName, String productType, Bundle query) {
        ArrayList<String> ids = query.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) {
            return answer(5);
        }
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) {
            Object[] lot = lot(id);
            if (lot == null) {
                continue;
            }
            long micros = (Long) lot[1];
            try {
                JSONObject offer = new JSONObject().put("priceAmountMicros", micros).put("priceCurrencyCode", "USD")
                        .put("formattedPrice", String.format(Locale.US, "$%.2f", micros / 1e6)).put("offerIdToken", "offer:" + id);
                details.add(new JSONObject().put("productId", id).put("type", productType).put("title", lot[0])
                        .put("description", lot[0] + " for the game").put("oneTimePurchaseOfferDetails", offer).toString());
            } catch (JSONException e) {
                return answer(6);
            }
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String productType, String pageToken, Bundle extraParams) {
        // productType and pageToken are ignored here and every owned purchase comes in one page,
        // unlike the Play Store, which lists only the asked type and may page them.
        return withPurchases(answer(0), owned.values().toArray(new JSONObject[0]));
    }

    /** Starts the purchase flow; the user backs out of it. */
    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String productId, String productType, Bundle extraParams) {
        if (lot(productId) == null) {
            return answer(4);
        }
        for (JSONObject purchase : owned.values()) {
            if (productId.equals(purchase.optString("productId"))) {
                return answer(7);
            }
        }
        broadcast(answer(1));
        return answer(0);
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    @Override
    public synchronized int acknowledgePurchase(int apiVersion, String packageName, String purchaseToken) {
        JSONObject purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return 8;
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            return 6;
        }
        return 0;
    }

    /**
     * For tests only: the user completes a purchase of the product, as paying in the store's
     * screen would; the app hears of it by PURCHASES_UPDATED and later queries. Returns its token.
     */
    public synchronized String markBought(String productId) throws JSONException {
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject().put("orderId", "GPA.TEST-" + (owned.size() + 1)).put("packageName", context.getPackageName())
                .put("productId", productId).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("quantity", 1).put("acknowledged", false);
        owned.put(token, purchase);
        broadcast(withPurchases(answer(0), purchase));
        return token;
    }

    private static Bundle answer(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private static Bundle withPurchases(Bundle bundle, JSONObject... purchases) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : purchases) {
            data.add(purchase.toString());
            // The stand-in holds no store key, so it cannot sign.
            signatures.add("");
        }
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    private void broadcast(Bundle extras) {
        context.sendBroadcast(new Intent(ACTION_PURCHASES_UPDATED).setPackage(context.getPackageName()).putExtras(extras));
    }
}

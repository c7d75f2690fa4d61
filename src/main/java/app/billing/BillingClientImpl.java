package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Binds to the store's billing service and runs each call on a billing thread, with a watchdog
 * that gives up on a call after a timeout; answers reach the listeners on the main thread.
 * Purchase flows end in the store's PURCHASES_UPDATED broadcast, which the ReceiverHolder's
 * receiver hands to the updates listener.
 */
public final class BillingClientImpl extends BillingClient {
    /**
     * The bind intent is limited to the store package, so only its service is bound.
     */
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String STORE_PACKAGE = "com.android.vending";
    static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String DETAILS_LIST = "DETAILS_LIST";
    private static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * Every call passes this version; isBillingSupported must answer 0 for it before the client is
     * ready.
     */
    private static final int API_VERSION = 9;
    /**
     * Each async call gets 30 s before its delayed task runs on the main thread.
     */
    private static final long TIMEOUT_MS = 30000L;
    private static final String TAG = "BillingClient";

    /**
     * DISCONNECTED to CONNECTING on startConnection, CONNECTED once support is confirmed, CLOSED
     * after endConnection; only CONNECTED with a service counts as ready.
     */
    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Context context;
    private final ReceiverHolder receiverHolder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile: written on the billing thread and read on callers' threads.
     */
    private volatile int state = DISCONNECTED;
    private volatile BillingService service;
    /**
     * connection and executor are guarded by this object's lock.
     */
    private BillingServiceConnection connection;
    private ExecutorService executor;

    BillingClientImpl(boolean pendingPurchasesEnabled, Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        // Only the application context is kept, so the client holds no activity.
        this.context = context.getApplicationContext();
        this.receiverHolder = new ReceiverHolder(this.context, purchasesUpdatedListener);
    }

    BillingClientImpl(boolean pendingPurchasesEnabled, Context context) {
        this.context = context.getApplicationContext();
        this.receiverHolder = new ReceiverHolder(this.context);
    }

    private boolean isReady() {
        return this.state == CONNECTED && this.service != null;
    }

    @Override
    public final void startConnection(@NonNull BillingClientStateListener listener) {
        // An already ready client answers OK at once without binding again.
        if (isReady()) {
            listener.onBillingSetupFinished(BillingResults.OK_RESULT);
            return;
        }
        this.state = CONNECTING;
        // The receiver is registered before binding, so purchase broadcasts are caught from the
        // start.
        this.receiverHolder.registerReceiver();
        BillingServiceConnection connection = new BillingServiceConnection(this, listener);
        synchronized (this) {
            this.connection = connection;
        }
        Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        // false means no binding was made; the listener hears BILLING_UNAVAILABLE at once on the
        // caller's thread.
        if (!this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            this.state = DISCONNECTED;
            listener.onBillingSetupFinished(BillingResults.BILLING_UNAVAILABLE);
        }
    }

    /** The binding is up: the service must support in-app products before the client is ready. */
    final void onServiceConnected(BillingService service, BillingServiceConnection connection) {
        // A null service never reaches the ready state.
        if (service == null) {
            this.state = DISCONNECTED;
            connection.setupFinished(BillingResults.BILLING_UNAVAILABLE);
            return;
        }
        // The support check is a remote call, so it runs on the billing thread rather than the
        // caller's.
        runAsync(() -> {
            int responseCode;
            try {
                responseCode = service.isBillingSupported(API_VERSION, this.context.getPackageName(), "inapp");
            } catch (RemoteException e) {
                // A remote failure is passed on as -1, which is not 0, so the client stays
                // disconnected.
                responseCode = -1;
            }
            if (responseCode == 0) {
                // service is written before state, so a reader that sees CONNECTED in isReady also
                // sees the service.
                this.service = service;
                this.state = CONNECTED;
            } else {
                this.state = DISCONNECTED;
            }
            BillingResult result = new BillingResult(responseCode);
            // The setup listener always hears on the main thread, whatever the result.
            this.mainHandler.post(() -> connection.setupFinished(result));
            return null;
        }, null);
    }

    final void onServiceDisconnected() {
        // Calls then answer SERVICE_DISCONNECTED until startConnection succeeds again.
        this.service = null;
        this.state = DISCONNECTED;
    }

    final void unbind(BillingServiceConnection connection) {
        this.context.unbindService(connection);
    }

    @Override
    public final void endConnection() {
        // State and service go first, so calls made from now on answer SERVICE_DISCONNECTED.
        this.state = CLOSED;
        this.service = null;
        this.receiverHolder.unregisterReceiver();
        synchronized (this) {
            if (this.connection != null) {
                // Unbinding is queued behind calls still waiting, and shutdown lets those queued
                // tasks finish.
                executor().submit(new ServiceCleanupTask(this.connection));
                this.connection = null;
            }
            if (this.executor != null) {
                this.executor.shutdown();
            }
        }
    }

    /** Waits until the calls handed to the billing thread so far have finished (tests use it). */
    public final void awaitPendingTasks() throws Exception {
        ExecutorService executor;
        synchronized (this) {
            executor = this.executor;
        }
        if (executor != null && !executor.isShutdown()) {
            // With one thread, this empty task's get returns only once everything queued ahead of
            // it has run.
            executor.submit(() -> null).get();
        }
    }

    private synchronized ExecutorService executor() {
        if (this.executor == null) {
            // One thread, so calls run in order; it ends when idle, so it keeps no process alive.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new NamedThreadFactory());
            // Without this the core thread would stay alive past the 60 s idle time.
            executor.allowCoreThreadTimeOut(true);
            this.executor = executor;
        }
        return this.executor;
    }

    private void runAsync(Callable task, Runnable onTimeout) {
        Future future = executor().submit(task);
        // Every call also posts a delayed task holding its future and onTimeout; the support check
        // passes no onTimeout.
        this.mainHandler.postDelayed(new DelayedTask(future, onTimeout, 1), TIMEOUT_MS);
    }

    private BillingService connectedService() throws RemoteException {
        BillingService service = this.service;
        // Turning a lost service into RemoteException lets each caller's RemoteException branch
        // answer SERVICE_DISCONNECTED.
        if (service == null) {
            throw new RemoteException("Billing service is disconnected");
        }
        return service;
    }

    @NonNull
    @Override
    public final BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams billingFlowParams) {
        // Failures reach the updates listener as well as the caller.
        if (!isReady()) {
            return purchaseFlowFailed(BillingResults.SERVICE_DISCONNECTED);
        }
        // Only the first product is bought; an empty list throws here.
        ProductDetailsParams params = (ProductDetailsParams) billingFlowParams.getProductDetailsParamsList().get(0);
        ProductDetails productDetails = params.getProductDetails();
        Bundle extraParams = new Bundle();
        extraParams.putString("offerToken", params.getOfferToken());
        try {
            Bundle answer = connectedService().getBuyIntent(API_VERSION, this.context.getPackageName(),
                    productDetails.getProductId(), productDetails.getProductType(), extraParams);
            // A missing response code reads as 6, so it never counts as OK.
            int responseCode = answer.getInt(RESPONSE_CODE, 6);
            // On OK the store runs its purchase screen; its outcome arrives as PURCHASES_UPDATED.
            return responseCode == 0 ? BillingResults.OK_RESULT : purchaseFlowFailed(new BillingResult(responseCode));
        } catch (RemoteException e) {
            return purchaseFlowFailed(BillingResults.SERVICE_DISCONNECTED);
        }
    }

    private BillingResult purchaseFlowFailed(BillingResult billingResult) {
        // The updates listener gets a null purchase list for every failure.
        this.receiverHolder.getListener().onPurchasesUpdated(billingResult, null);
        return billingResult;
    }

    @Override
    public final void queryProductDetailsAsync(@NonNull ConsumeParamsBuilder consumeParamsBuilder, @NonNull ConfigIncomingTask configIncomingTask) {
        if (!isReady()) {
            // The not-ready answer comes at once on the caller's thread, with an empty list.
            configIncomingTask.onProductDetailsResponse(BillingResults.SERVICE_DISCONNECTED, new ArrayList());
            return;
        }
        runAsync(new QueryProductDetailsCallable(this, consumeParamsBuilder, configIncomingTask), new ProductDetailsRunnable(configIncomingTask));
    }

    /** Runs on the billing thread: asks the store for the details of the products listed. */
    final void queryProductDetails(ConsumeParamsBuilder consumeParamsBuilder, ConfigIncomingTask configIncomingTask) {
        ArrayList<String> productIds = new ArrayList<>();
        for (Object productInfo : consumeParamsBuilder.getProductList()) {
            // ProductInfo carries the product id under the name offer token.
            productIds.add(((ProductInfo) productInfo).getOfferToken());
        }
        Bundle query = new Bundle();
        query.putStringArrayList(ITEM_ID_LIST, productIds);
        List productDetailsList = new ArrayList();
        BillingResult result;
        try {
            Bundle answer = connectedService().getProductDetails(API_VERSION, this.context.getPackageName(),
                    consumeParamsBuilder.getFirstProductType(), query);
            result = new BillingResult(answer.getInt(RESPONSE_CODE, 6));
            ArrayList<String> details = answer.getStringArrayList(DETAILS_LIST);
            // A non-OK answer or missing list gives an empty list with the store's code.
            if (result.getResponseCode() == 0 && details != null) {
                for (String json : details) {
                    productDetailsList.add(new ProductDetails(json));
                }
            }
        } catch (RemoteException e) {
            result = BillingResults.SERVICE_DISCONNECTED;
        } catch (JSONException e) {
            zzb.zzo(TAG, "Got a JSON exception trying to decode ProductDetails.");
            result = BillingResults.ERROR;
            // One bad entry empties the whole list, so no partial result is delivered.
            productDetailsList.clear();
        }
        BillingResult billingResult = result;
        this.mainHandler.post(() -> configIncomingTask.onProductDetailsResponse(billingResult, productDetailsList));
    }

    @Override
    public final void queryPurchasesAsync(@NonNull QueryParams queryParams, @NonNull PurchasesQueryListener purchasesQueryListener) {
        if (!isReady()) {
            purchasesQueryListener.onQueryPurchasesResponse(BillingResults.SERVICE_DISCONNECTED, zzu.zzl());
            return;
        }
        runAsync(new PurchasesQueryCallable(this, queryParams.getProductType(), purchasesQueryListener), new QueryPurchasesRunnable(purchasesQueryListener));
    }

    /** Runs on the billing thread: reads the owned purchases of a type, page by page. */
    static PurchasesResult queryPurchases(BillingClientImpl client, String productType) {
        List purchases = new ArrayList();
        String pageToken = null;
        // Pages are read until no continuation token comes back; e.g. pages of 3 and 2 purchases
        // give 5.
        do {
            Bundle page;
            try {
                page = (Bundle) new ExtendedQueryTask(client, API_VERSION, productType, pageToken, null, new Bundle()).call();
            } catch (RemoteException e) {
                return new PurchasesResult(BillingResults.SERVICE_DISCONNECTED, null);
            }
            int responseCode = page.getInt(RESPONSE_CODE, 6);
            List pagePurchases = purchasesFrom(page);
            // An OK page without a purchase list reports 6; any failing page drops the purchases
            // already read.
            if (responseCode != 0 || pagePurchases == null) {
                return new PurchasesResult(new BillingResult(responseCode == 0 ? 6 : responseCode), null);
            }
            purchases.addAll(pagePurchases);
            pageToken = page.getString(CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(pageToken));
        return new PurchasesResult(BillingResults.OK_RESULT, purchases);
    }

    final Object queryPurchasesInternal(int apiVersion, String productType, String pageToken, Bundle extraParams) throws RemoteException {
        return connectedService().getPurchases(apiVersion, this.context.getPackageName(), productType, pageToken, extraParams);
    }

    /** The purchases in a store answer, or null when it holds no purchase list. */
    static List purchasesFrom(Bundle bundle) {
        // A null bundle also gives null.
        ArrayList<String> data = bundle == null ? null : bundle.getStringArrayList(PURCHASE_DATA_LIST);
        if (data == null) {
            return null;
        }
        ArrayList<String> signatures = bundle.getStringArrayList(SIGNATURE_LIST);
        List purchases = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            try {
                // A missing signature becomes an empty string; a purchase that fails to parse is
                // skipped, so the result can be shorter than the data list.
                purchases.add(new Purchase(data.get(i), signatures != null && i < signatures.size() ? signatures.get(i) : ""));
            } catch (JSONException e) {
                zzb.zzo(TAG, "Got an exception trying to decode the purchase!");
            }
        }
        return purchases;
    }

    @Override
    public final void consumeAsync(@NonNull ConsumeRequest consumeRequest, @NonNull ConsumeResponseListener consumeResponseListener) {
        if (!isReady()) {
            // The token is handed back so the listener can tell which consume failed.
            consumeResponseListener.onConsumeResponse(BillingResults.SERVICE_DISCONNECTED, consumeRequest.getPurchaseToken());
            return;
        }
        runAsync(() -> {
            BillingResult result;
            try {
                result = new BillingResult(connectedService().consumePurchase(API_VERSION, this.context.getPackageName(), consumeRequest.getPurchaseToken()));
            } catch (RemoteException e) {
                result = BillingResults.SERVICE_DISCONNECTED;
            }
            BillingResult billingResult = result;
            this.mainHandler.post(() -> consumeResponseListener.onConsumeResponse(billingResult, consumeRequest.getPurchaseToken()));
            return null;
        }, new DelayedTask(consumeResponseListener, consumeRequest, 0));
    }

    @Override
    public final void acknowledgePurchase(@NonNull ConsumeParams consumeParams, @NonNull AcknowledgeListener acknowledgeListener) {
        if (!isReady()) {
            acknowledgeListener.onAcknowledgePurchaseResponse(BillingResults.SERVICE_DISCONNECTED);
            return;
        }
        runAsync(new AcknowledgePurchaseCallable(this, consumeParams, acknowledgeListener), new AcknowledgeRunnable(acknowledgeListener));
    }

    /** Runs on the billing thread: tells the store the purchase was granted. */
    final void acknowledgePurchaseInternal(ConsumeParams consumeParams, AcknowledgeListener acknowledgeListener) {
        BillingResult result;
        try {
            result = new BillingResult(connectedService().acknowledgePurchase(API_VERSION, this.context.getPackageName(), consumeParams.getPurchaseToken()));
        } catch (RemoteException e) {
            result = BillingResults.SERVICE_DISCONNECTED;
        }
        BillingResult billingResult = result;
        // The answer always reaches the listener on the main thread.
        this.mainHandler.post(() -> acknowledgeListener.onAcknowledgePurchaseResponse(billingResult));
    }
}

package app.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The store's billing service as the client calls it once bound. Answers are Bundles holding
 * RESPONSE_CODE and the lists named in BillingClientImpl; product and purchase entries are JSON.
 */
public interface BillingService extends IInterface {
    /**
     * The binder must register its local interface under exactly this name, or asInterface finds
     * nothing.
     */
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** The service behind a bound binder, or null when the binder offers none. */
    static BillingService asInterface(IBinder binder) {
        // A null binder, or a local interface that is not a BillingService, gives null.
        IInterface service = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        return service instanceof BillingService ? (BillingService) service : null;
    }

    /**
     * Answers with a bare response code rather than a Bundle.
     */
    int isBillingSupported(int apiVersion, String packageName, String productType) throws RemoteException;

    Bundle getProductDetails(int apiVersion, String packageName, String productType, Bundle query) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String productType, String pageToken, Bundle extraParams) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String productId, String productType, Bundle extraParams) throws RemoteException;

    /**
     * Like isBillingSupported, the answer is a response code.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    int acknowledgePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}

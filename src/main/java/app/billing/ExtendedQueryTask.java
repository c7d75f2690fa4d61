package app.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

/**
 * Wraps one paged purchases query so that it can run on an executor; the billingFlowParams field is stored
 * but call never reads it.
 */
public final class ExtendedQueryTask implements Callable {
    public final BillingClientImpl billingClient;
    public final int apiVersion;
    public final String productType;
    public final String pageToken;
    public final BillingFlowParams billingFlowParams;
    public final Bundle extraParams;

    public ExtendedQueryTask(BillingClientImpl billingClient, int apiVersion, String productType, String pageToken, BillingFlowParams billingFlowParams, Bundle extraParams) {
        this.billingClient = billingClient;
        this.apiVersion = apiVersion;
        this.productType = productType;
        this.pageToken = pageToken;
        this.billingFlowParams = billingFlowParams;
        this.extraParams = extraParams;
    }

    @Override
    public final Object call() throws RemoteException {
        // A RemoteException from the service call propagates to whoever reads the Future.
        return this.billingClient.queryPurchasesInternal(this.apiVersion, this.productType, this.pageToken, this.extraParams);
    }
}

package app.billing;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives the result of a product details query with the list of ProductDetails.
 */
public interface ConfigIncomingTask {
    /**
     * The result's response code tells whether the list holds real results.
     */
    void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List productDetailsList);
}

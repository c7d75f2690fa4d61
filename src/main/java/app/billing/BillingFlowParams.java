package app.billing;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * What a purchase flow buys: a list of ProductDetailsParams, the first of which is bought.
 */
public final class BillingFlowParams {
    private final List productDetailsParamsList;

    private BillingFlowParams(List productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Hands out the stored copy itself, not a fresh one.
     */
    final List getProductDetailsParamsList() {
        return this.productDetailsParamsList;
    }

    public static final class Builder {
        private List productDetailsParamsList;

        private Builder() {
        }

        @NonNull
        public final Builder setProductDetailsParamsList(@NonNull List productDetailsParamsList) {
            // The list is copied, so later changes to the caller's list do not reach these params.
            this.productDetailsParamsList = new ArrayList(productDetailsParamsList);
            return this;
        }

        @NonNull
        public final BillingFlowParams build() {
            // Catches both a builder whose list was never set and an empty list.
            if (this.productDetailsParamsList == null || this.productDetailsParamsList.isEmpty()) {
                throw new IllegalArgumentException("Details of the products must be provided.");
            }
            return new BillingFlowParams(this.productDetailsParamsList);
        }
    }
}

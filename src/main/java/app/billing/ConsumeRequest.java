package app.billing;

import androidx.annotation.NonNull;

/**
 * The purchase token to consume; built by ParamsBuilder, which rejects a null token.
 */
public final class ConsumeRequest {
    private final String purchaseToken;

    /**
     * Package-private: outside app.billing, a request comes from ParamsBuilder.build().
     */
    ConsumeRequest(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    @NonNull
    public final String getPurchaseToken() {
        return this.purchaseToken;
    }
}

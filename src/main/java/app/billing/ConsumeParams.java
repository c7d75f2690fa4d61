package app.billing;

import androidx.annotation.NonNull;

/**
 * Can only be built through ConsumeParamsBuilder, which rejects a null token.
 */
public final class ConsumeParams {
    private String purchaseToken;

    ConsumeParams() {
    }

    static void setPurchaseToken(ConsumeParams consumeParams, String purchaseToken) {
        consumeParams.purchaseToken = purchaseToken;
    }

    @NonNull
    public final String getPurchaseToken() {
        return this.purchaseToken;
    }
}

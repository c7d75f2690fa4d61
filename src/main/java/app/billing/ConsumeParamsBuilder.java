package app.billing;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.play_billing.zzu;

import java.io.Serializable;

/**
 * Serves both consume and product-list requests; the caller must use the accessors that match what
 * was stored.
 */
public final class ConsumeParamsBuilder {
    // Holds either a purchase token or a list of ProductInfo
    private Serializable value;

    public ConsumeParamsBuilder() {
    }

    public ConsumeParamsBuilder(ParamsBuilder paramsBuilder) {
        this.value = ParamsBuilder.getProductList(paramsBuilder);
    }

    @NonNull
    public final ConsumeParams build() {
        // Throws ClassCastException if a list was stored instead of a token.
        String purchaseToken = (String) this.value;
        if (purchaseToken != null) {
            ConsumeParams consumeParams = new ConsumeParams();
            ConsumeParams.setPurchaseToken(consumeParams, purchaseToken);
            return consumeParams;
        }
        // Throws when no token was set, including after the no-arg constructor.
        throw new IllegalArgumentException("Purchase token must be set");
    }

    @NonNull
    public final ConsumeParamsBuilder setPurchaseToken(@NonNull String purchaseToken) {
        this.value = purchaseToken;
        return this;
    }

    public final zzu getProductList() {
        return (zzu) this.value;
    }

    @NonNull
    public final String getFirstProductType() {
        // Takes the type from the first product only; an empty list throws.
        return ((ProductInfo) ((zzu) this.value).get(0)).getProductType();
    }
}

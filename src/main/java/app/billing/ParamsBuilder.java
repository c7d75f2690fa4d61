package app.billing;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.play_billing.zzu;

import java.util.List;

/**
 * Builds a ConsumeRequest from a purchase token, and carries the product list of a product
 * details query into ConsumeParamsBuilder.
 */
public final class ParamsBuilder {
    private String purchaseToken;
    private zzu productList;

    /**
     * Null until setProductList has been called.
     */
    static zzu getProductList(ParamsBuilder paramsBuilder) {
        return paramsBuilder.productList;
    }

    @NonNull
    public final ParamsBuilder setProductList(@NonNull List productList) {
        this.productList = zzu.zzk(productList);
        return this;
    }

    @NonNull
    public final ParamsBuilder setPurchaseToken(@NonNull String purchaseToken) {
        // A null here is not rejected until build().
        this.purchaseToken = purchaseToken;
        return this;
    }

    @NonNull
    public final ConsumeRequest build() {
        // Only null is refused; an empty token passes.
        if (this.purchaseToken == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }
        return new ConsumeRequest(this.purchaseToken);
    }
}

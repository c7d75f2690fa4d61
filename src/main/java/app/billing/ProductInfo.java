package app.billing;

import androidx.annotation.NonNull;

/**
 * Immutable snapshot of a builder's offer token and product type, taken once at construction.
 */
public final class ProductInfo {
    private final String offerToken;
    private final String productType;

    ProductInfo(ProductDetailsParamsBuilder productDetailsParamsBuilder) {
        this.offerToken = ProductDetailsParamsBuilder.getOfferTokenValue(productDetailsParamsBuilder);
        this.productType = ProductDetailsParamsBuilder.getProductType(productDetailsParamsBuilder);
    }

    @NonNull
    public final String getOfferToken() {
        return this.offerToken;
    }

    @NonNull
    public final String getProductType() {
        return this.productType;
    }
}

package app.billing;

import androidx.annotation.NonNull;

/**
 * Immutable product details and offer token, both checked non-null by the builder.
 */
public final class ProductDetailsParams {
    private final ProductDetails productDetails;
    private final String offerToken;

    ProductDetailsParams(ProductDetailsParamsBuilder productDetailsParamsBuilder) {
        this.productDetails = ProductDetailsParamsBuilder.getProductDetails(productDetailsParamsBuilder);
        this.offerToken = ProductDetailsParamsBuilder.getOfferToken(productDetailsParamsBuilder);
    }

    @NonNull
    public final ProductDetails getProductDetails() {
        return this.productDetails;
    }

    @NonNull
    public final String getOfferToken() {
        return this.offerToken;
    }
}

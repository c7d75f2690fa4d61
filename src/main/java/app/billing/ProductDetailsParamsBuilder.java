package app.billing;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.play_billing.zzm;

import java.util.Objects;

/**
 * One field holds either ProductDetails or a type string, and each build method casts it to the
 * kind that it expects.
 */
public final class ProductDetailsParamsBuilder {
    private Object productDetailsOrType;
    private String offerToken;

    static ProductDetails getProductDetails(ProductDetailsParamsBuilder productDetailsParamsBuilder) {
        return (ProductDetails) productDetailsParamsBuilder.productDetailsOrType;
    }

    static String getOfferTokenValue(ProductDetailsParamsBuilder productDetailsParamsBuilder) {
        return productDetailsParamsBuilder.offerToken;
    }

    static String getOfferToken(ProductDetailsParamsBuilder productDetailsParamsBuilder) {
        return productDetailsParamsBuilder.offerToken;
    }

    static String getProductType(ProductDetailsParamsBuilder productDetailsParamsBuilder) {
        return (String) productDetailsParamsBuilder.productDetailsOrType;
    }

    @NonNull
    public final ProductDetailsParams buildProductDetailsParams() {
        // Throws ClassCastException if setProductTypeInApp stored a string.
        zzm.zzc((ProductDetails) this.productDetailsOrType, "ProductDetails is required for constructing ProductDetailsParams.");
        zzm.zzc(this.offerToken, "offerToken is required for constructing ProductDetailsParams.");
        return new ProductDetailsParams(this);
    }

    @NonNull
    public final ProductInfo buildProductInfo() {
        // The offer token field doubles as the product id here.
        if (this.offerToken == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        } else if (((String) this.productDetailsOrType) == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        } else {
            return new ProductInfo(this);
        }
    }

    @NonNull
    public final ProductDetailsParamsBuilder setProductDetails(@NonNull ProductDetails productDetails) {
        this.productDetailsOrType = productDetails;
        // Fills the offer token only when a one-time offer exists; otherwise the token must be
        // set separately.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            Objects.requireNonNull(productDetails.getOneTimePurchaseOfferDetails());
            this.offerToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
        }
        return this;
    }

    @NonNull
    public final ProductDetailsParamsBuilder setOfferToken(@NonNull String offerToken) {
        this.offerToken = offerToken;
        return this;
    }

    @NonNull
    public final ProductDetailsParamsBuilder setProductTypeInApp() {
        // Replaces any ProductDetails set earlier.
        this.productDetailsOrType = "inapp";
        return this;
    }
}

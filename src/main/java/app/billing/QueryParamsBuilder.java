package app.billing;

import androidx.annotation.NonNull;

/**
 * Builds the QueryParams of a purchases query.
 */
public final class QueryParamsBuilder {
    private String productType;

    static String getProductType(QueryParamsBuilder queryParamsBuilder) {
        return queryParamsBuilder.productType;
    }

    @NonNull
    public final QueryParamsBuilder setProductTypeInApp() {
        // "inapp" is the only product type this builder can set.
        this.productType = "inapp";
        return this;
    }

    @NonNull
    public final QueryParams build() {
        // build() fails until setProductTypeInApp has been called.
        if (this.productType == null) {
            throw new IllegalArgumentException("Product type must be set");
        }
        return new QueryParams(this);
    }
}

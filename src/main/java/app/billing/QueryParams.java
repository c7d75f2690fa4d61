package app.billing;

import androidx.annotation.NonNull;

/**
 * Immutable product type copied from its builder.
 */
public final class QueryParams {
    private final String productType;

    QueryParams(QueryParamsBuilder queryParamsBuilder) {
        this.productType = QueryParamsBuilder.getProductType(queryParamsBuilder);
    }

    @NonNull
    public final String getProductType() {
        return this.productType;
    }
}

package app.billing;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it, read from the store's JSON.
 */
public final class ProductDetails {
    private final JSONObject json;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String jsonString) throws JSONException {
        // Throws JSONException for malformed text, so no half-read ProductDetails exists.
        this.json = new JSONObject(jsonString);
        // optJSONObject gives null when the key is missing or not an object, so the offer details
        // are null then.
        JSONObject offer = this.json.optJSONObject("oneTimePurchaseOfferDetails");
        this.oneTimePurchaseOfferDetails = offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    @NonNull
    public final String getProductId() {
        // optString gives "" for a missing key, so these getters never return null.
        return this.json.optString("productId");
    }

    @NonNull
    final String getProductType() {
        return this.json.optString("type");
    }

    @NonNull
    public final String getTitle() {
        return this.json.optString("title");
    }

    @NonNull
    public final String getDescription() {
        return this.json.optString("description");
    }

    /** The price of a one-time product; null for products sold otherwise. */
    public final OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return this.oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String formattedPrice;
        private final String offerToken;

        OneTimePurchaseOfferDetails(JSONObject json) {
            // A missing amount reads as 0. In micros, 1,990,000 is 1.99 in priceCurrencyCode.
            this.priceAmountMicros = json.optLong("priceAmountMicros");
            this.priceCurrencyCode = json.optString("priceCurrencyCode");
            this.formattedPrice = json.optString("formattedPrice");
            // The store's key is "offerIdToken", not "offerToken".
            this.offerToken = json.optString("offerIdToken");
        }

        public final long getPriceAmountMicros() {
            return this.priceAmountMicros;
        }

        @NonNull
        public final String getPriceCurrencyCode() {
            return this.priceCurrencyCode;
        }

        @NonNull
        public final String getFormattedPrice() {
            return this.formattedPrice;
        }

        @NonNull
        final String getOfferToken() {
            return this.offerToken;
        }
    }
}

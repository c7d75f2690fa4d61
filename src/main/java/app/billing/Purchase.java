package app.billing;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    Purchase(String originalJson, String signature) throws JSONException {
        // Kept as received: a signature check needs these exact characters, which re-serialising
        // json may not reproduce.
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    @NonNull
    public final List<String> getProducts() {
        // Always exactly one element, "" when productId is missing.
        return Collections.singletonList(this.json.optString("productId"));
    }

    /**
     * Not marked NonNull, yet optString gives "" rather than null for a missing orderId.
     */
    public final String getOrderId() {
        return this.json.optString("orderId");
    }

    @NonNull
    public final String getPackageName() {
        return this.json.optString("packageName");
    }

    @NonNull
    public final String getPurchaseToken() {
        return this.json.optString("purchaseToken");
    }

    @NonNull
    public final String getSignature() {
        return this.signature;
    }

    @NonNull
    public final String getOriginalJson() {
        return this.originalJson;
    }

    public final int getQuantity() {
        // A missing quantity counts as 1.
        return this.json.optInt("quantity", 1);
    }

    /**
     * 1 purchased, 2 pending, 0 anything else; the store's JSON says 0 for purchased and 4 for
     * pending.
     */
    public final int getPurchaseState() {
        // A missing field reads as 0, so it maps to purchased.
        switch (this.json.optInt("purchaseState", 0)) {
            case 0:
                return 1;
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    public final boolean isAutoRenewing() {
        // A missing field counts as not auto-renewing.
        return this.json.optBoolean("autoRenewing");
    }

    public final boolean isAcknowledged() {
        // A missing field counts as acknowledged.
        return this.json.optBoolean("acknowledged", true);
    }
}

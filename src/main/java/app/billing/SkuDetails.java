package app.billing;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Deprecated placeholder that holds no fields.
 */
@Deprecated
public final class SkuDetails {

    @Override
    @NonNull
    public final String toString() {
        return "SkuDetails: ".concat("null");
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any two SkuDetails instances compare equal, since both sides of the comparison are null.
        if (!(other instanceof SkuDetails)) {
            return false;
        }
        Objects.requireNonNull((SkuDetails) other);
        return TextUtils.equals(null, null);
    }

    @Override
    public final int hashCode() {
        // Always throws, so instances cannot be used as hash keys.
        throw null;
    }
}

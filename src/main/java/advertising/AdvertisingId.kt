package advertising

import com.eltenix.analytics.internal.platform.AdvertisingIdResult

/**
 * Google Advertising ID info monitoring class
 *
 * @property token - current Google Advertising ID
 * @property isLimitAdTrackingEnabled - [Boolean] true when user isn't want ads personalization
 */
internal class AdvertisingId(val token:String?, val isLimitAdTrackingEnabled: Boolean):AdvertisingIdResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is AdvertisingId)
            return false

        if (token != other.token)
            return false
        if (isLimitAdTrackingEnabled != other.isLimitAdTrackingEnabled)
            return false

        return true
    }

    override fun hashCode(): Int {
        // A null token hashes to 0 here, which matches equals treating two null tokens as equal.
        var result = token.hashCode()
        result = 31 * result + if (isLimitAdTrackingEnabled) 1 else 0
        return result
    }

    /**
     * The label reads GoogleAdvertisingId rather than the class name, so log searches should use
     * that text.
     */
    override fun toString(): String = "GoogleAdvertisingId(token=$token, isLimitAdTrackingEnabled=$isLimitAdTrackingEnabled)"
}

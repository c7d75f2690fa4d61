package advertising

/**
 * Google Advertising ID info monitoring class
 *
 * @property token - current Google Advertising ID
 * @property limitAdTrackingEnabled - [Boolean] true when user isn't want ads personalization
 */
internal class AdvertisingId(val token:String?, val limitAdTrackingEnabled: Boolean):AdvertisingData() {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is AdvertisingId)
            return false

        if (token != other.token)
            return false
        if (limitAdTrackingEnabled != other.limitAdTrackingEnabled)
            return false

        return true
    }

    override fun hashCode(): Int {
        // A null token hashes to 0 here, which matches equals treating two null tokens as equal.
        var result = token.hashCode()
        result = 31 * result + if (limitAdTrackingEnabled) 1 else 0
        return result
    }

    /**
     * The label reads GoogleAdvertisingId rather than the class name, so log searches should use
     * that text.
     */
    override fun toString(): String = "GoogleAdvertisingId(token=$token, isLimitAdTrackingEnabled=$limitAdTrackingEnabled)"
}

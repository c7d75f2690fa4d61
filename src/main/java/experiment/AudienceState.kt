package experiment

import people.PeopleEvent

internal data class AudienceState (
    val displayDiagonal: Double,
    val country: String?,
    val language: String?,
    val source: String? = null,
    val userLevel: Int,
    val people: PeopleEvent,
) {
    // Not part of equals, hashCode or toString
    var isPayer: Boolean = false
    /**
     * The backend's user data; daysSinceCreated is counted from created. Null means no value was
     * supplied, unlike zero.
     */
    var daysSinceCreated: Long? = null
    var created: Long? = null
    var firstVersion: String? = null
    var isNewUser: Boolean? = null
    var payingCapacity: Long? = null
    var paymentsCount: Long? = null
    var paymentsSum: Double? = null
    var subscriptionPaymentsCount: Long? = null
    var subscriptionPaymentsSum: Double? = null
    var subscriptionStatus: Long? = null
    var channel: Long? = null
    var campaign: Long? = null

    /**
     * Hash uses only the constructor fields, matching the data-class equals; the body properties
     * below never affect it.
     */
    override fun hashCode(): Int {
        var result = displayDiagonal.hashCode()
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + userLevel.hashCode()
        result = 31 * result + people.hashCode()
        return result
    }
}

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
     * Nullable session and revenue fields: null means no value was supplied, unlike zero.
     */
    var firstSessionTime: Long? = null
    var lastSessionTime: Long? = null
    var language2: String? = null
    var isTester: Boolean? = null
    var sessionCount: Long? = null
    var purchaseCount: Long? = null
    var totalRevenue: Double? = null
    var levelCount: Long? = null
    var averageRevenue: Double? = null
    var minSessionLength: Long? = null
    var maxSessionLength: Long? = null
    var totalPlaytime: Long? = null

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

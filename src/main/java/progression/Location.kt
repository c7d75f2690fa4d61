package progression

/** The progression the user has started and not yet finished, as startProgressionEvent set it. */
class Location(
    val eventName: String,
    val createTime: Long,
    val details: Map<String, String>?,
    val averageItemPrice: Double?
)

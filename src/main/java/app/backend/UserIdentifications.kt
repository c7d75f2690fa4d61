/*
 * Holds a user's optional backend ids and id timestamp. Its text form puts each non-null value on
 * a tab-indented line, or gives a fixed text when all three are null.
 */
package app.backend

internal data class UserIdentifications(
    val eltenixId: Long? = null,
    val crossPlatformEltenixId: Long? = null,
    val eltenixIdTimestamp: Long? = null
) : BackendModel() {

    override fun toString(): String {
        val result = StringBuffer()

        eltenixId?.run {
            result.append("\teltenixId: $this\n")
        }
        crossPlatformEltenixId?.run {
            result.append("\tcrossPlatformEltenixId: $this\n")
        }
        eltenixIdTimestamp?.run {
            result.append("\teltenixIdTimestamp: $this\n")
        }

        if (result.isEmpty()) return "Empty failed"
        return result.toString()
    }
}

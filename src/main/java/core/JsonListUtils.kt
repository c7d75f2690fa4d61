package core

import org.json.JSONArray

/**
 * An empty array gives an empty list; toHashSet drops duplicate items.
 */
object JsonListUtils {
    /** The array's items as strings, in order. */
    @JvmStatic
    fun toList(array: JSONArray): List<String> = (0 until array.length()).map { array.getString(it) }

    /** The array's items as a set, or null without an array. */
    @JvmStatic
    fun toHashSet(array: JSONArray?): HashSet<String>? = array?.let { HashSet(toList(it)) }
}

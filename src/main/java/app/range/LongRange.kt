/*
 * Extends LongProgression with range operations: membership, emptiness, equality and hashing.
 */
package app.range

public class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive) {

    public companion object {
        init {
            // an empty range, built once when the class is loaded
            LongRange(1L, 0L)
        }
    }

    override fun equals(other: Any?): Boolean {
        // All empty ranges equal each other regardless of their bounds, which matches hashCode
        // returning -1 for every empty range.
        return other is LongRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    }

    operator fun contains(value: Long): Boolean {
        // For an empty range, first exceeds last, so no value is contained.
        return first <= value && value <= last
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * (first xor (first ushr 32)).toInt() + (last xor (last ushr 32)).toInt())
    }

    fun isEmpty(): Boolean {
        return first > last
    }

    override fun toString(): String {
        return "$first..$last"
    }
}

package app.range

/**
 * Iterates from [first] to [last] by [step]; nothing when the direction of [step] never reaches [last].
 */
internal class LongProgressionIterator(first: Long, private val last: Long, private val step: Long) : LongIterator() {
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * When empty, next is set to last and hasNext is false, so nextLong throws at once.
     */
    private var next: Long = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun nextLong(): Long {
        val value = next
        // Ends only on hitting last exactly, so last must be reachable from first by step. For
        // example, 1..7 by 3 gives 1, 4, 7.
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}

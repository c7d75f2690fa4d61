/*
 * Describes a sequence of Longs starting at start with a fixed step of 1, and iterates it through
 * LongProgressionIterator using first, last and step.
 */
package app.range

import progression.ProgressionUtil

public open class LongProgression(
    start: Long,
    endInclusive: Long
) : Iterable<Long> {
    public final val first: Long = start
    public final val last: Long = ProgressionUtil.lastElement(start, endInclusive)
    private val step: Long = 1L

    public companion object

    final override fun iterator(): Iterator<Long> {
        return LongProgressionIterator(first, last, step)
    }
}

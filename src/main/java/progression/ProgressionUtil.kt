package progression

/**
 * lastElement ignores start: lastElement(5, 2) gives 2.
 */
object ProgressionUtil {
    /**
     * Last element reached from [start] towards [end] with step 1: every value between them is hit, so it is [end]
     * (for an empty progression too, as in the standard library).
     */
    fun lastElement(start: Long, end: Long): Long = end
}

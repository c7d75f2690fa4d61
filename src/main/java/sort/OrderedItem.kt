package sort

/** An item that orders itself against another; OrderComparator sorts by it. */
interface OrderedItem {
    /**
     * Follows the Comparator sign rule: negative puts this first, zero means equal.
     */
    fun compareWith(other: OrderedItem): Int
}

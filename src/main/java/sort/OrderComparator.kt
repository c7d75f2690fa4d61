/*
 * Orders OrderedItem values by delegating to each item's own compareWith.
 */
package sort

import java.util.Comparator

internal object OrderComparator : Comparator<OrderedItem> {
    override fun compare(o1: OrderedItem, o2: OrderedItem): Int {
        return o1.compareWith(o2)
    }
}

/*
 * Hands out PooledItem objects from a lazily built, growing array, with both methods locked on the
 * pool so the array, cursor and in-use count change together. acquire builds the array with
 * createItems on first call and doubles it once the count reaches its length. It then scans from
 * the cursor, filling empty slots with createItem, until an item's tryAcquire succeeds. release
 * lowers the count and returns the item.
 */
package app.pool

public abstract class ResourcePool {
    private var items: Array<PooledItem?>? = null
    private var nextIndex: Int = 0
    private var inUse: Int = 0

    protected abstract fun createItems(): Array<PooledItem?>

    protected abstract fun createItem(): PooledItem

    protected fun getItems() = items

    protected fun acquire(): PooledItem {
        synchronized(this) {
            var items = items
            if (items == null) {
                items = createItems()
                this.items = items
            } else if (inUse >= items.size) {
                // Every slot is taken: double the array before searching for a free one
                this.items = items.copyOf(2 * this.items!!.size)
                items = this.items
            }
            // The scan wraps around the array, e.g. with size 4 and nextIndex 3 it tries slots 3,
            // 0, 1, 2 in turn, and saves the slot after the winner.
            var index = nextIndex
            while (true) {
                var resourceItem = items!![index]
                if (resourceItem == null) {
                    resourceItem = createItem()
                    items[index] = resourceItem
                }
                index += 1
                if (index >= items.size) {
                    index = 0
                }
                if (resourceItem.tryAcquire(this)) {
                    nextIndex = index
                    inUse += 1
                    return resourceItem
                }
            }
        }
    }

    protected fun release(item: PooledItem) {
        synchronized(this) {
            inUse -= 1
            // With nothing in use, the next scan starts again at slot 0.
            if (inUse == 0) {
                nextIndex = 0
            }
            item.release(this)
        }
    }
}

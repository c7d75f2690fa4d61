package app.pool

/**
 * One slot's resource in a [ResourcePool]: held by at most one pool at a time, until that pool releases it.
 */
open class PooledItem {
    private var holder: ResourcePool? = null

    @Synchronized
    fun tryAcquire(pool: ResourcePool): Boolean {
        // A held item refuses every acquire, even from the pool that holds it.
        if (holder != null) return false
        holder = pool
        return true
    }

    @Synchronized
    fun release(pool: ResourcePool) {
        // Only the holding pool frees the item; a release from any other pool is ignored.
        if (holder === pool) holder = null
    }
}

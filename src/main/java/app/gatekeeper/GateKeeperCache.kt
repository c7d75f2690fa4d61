/*
 * Caches gatekeepers per app id in concurrent maps, and each write replaces an app's whole set.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperCache {

    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    /**
     * Returns a new list copied from the map, or null if the app was never set.
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? {
        return gateKeepersByApp[appId]?.run {
            ArrayList<GateKeeper>(size).apply {
                this@run.forEach {
                    add(it.value)
                }
            }
        }
    }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        // The map is filled before it is stored, so readers never see a partial set; a repeated
        // name keeps the later entry.
        ConcurrentHashMap<String, GateKeeper>().let { groups ->
            gateKeeperList.forEach {
                groups[it.name] = it
            }
            gateKeepersByApp[appId] = groups
        }
    }
}

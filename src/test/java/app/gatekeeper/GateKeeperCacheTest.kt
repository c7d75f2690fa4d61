package app.gatekeeper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GateKeeperCacheTest {
    @Test
    fun answersWhatItWasGivenPerApp() {
        val cache = GateKeeperCache()
        // The duplicate name "a" keeps its last entry, true.
        cache.setGateKeepers("app", listOf(GateKeeper("a", false), GateKeeper("b", true), GateKeeper("a", true)))
        assertEquals(setOf(GateKeeper("a", true), GateKeeper("b", true)), cache.getGateKeepers("app")!!.toSet())
        // An app that was never set answers null, not an empty list.
        assertNull(cache.getGateKeepers("other"))
    }
}

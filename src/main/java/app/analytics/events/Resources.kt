package app.analytics.events

/**
 * Resources class representing a current balance of resources.
 *
 * @constructor
 * Create rewources object, ex: Resources(mapOf("xp" to 100, "silver" to 100, "weapon" to 1)
 *
 * @property resource actual resources object
 */
class Resources(var resource: Map<String, Number>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Resources) return false

        if (resource != other.resource) return false

        return true
    }

    override fun hashCode(): Int {
        return resource.hashCode()
    }

    override fun toString(): String {
        return "Resources(resource=$resource)"
    }
}

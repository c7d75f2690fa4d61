/*
 * Builds a level-progress analytics event that serializes to JSON under code "lu" and to a
 * tab-indented text for logs. The constructor fixes the level, session, balance and in-progress
 * items. The spent, earned and bought groups are read only when json or toString runs, so assign
 * them before either is called. Each resource group goes through putResourcesIfNotEmpty, so a null
 * or empty group leaves its key out.
 */
package app.analytics.events

import org.json.JSONArray
import org.json.JSONObject

internal class ProgressEvent(
        /** Current level. */
        val level: Int,

        /** The current session ID. */
        val sessionId: Long,

        /** The current resources in balance. */
        val balance: Resources?,

        /** Items currently in progress. */
        val inProgress: List<String?>?) : Event {
    /** The timestamp for this event in epoch milliseconds. */
    val timestamp: Long = System.currentTimeMillis()

    override val code: String
        get() = "lu"

    /**
     * Resource deltas with no constructor parameter; a caller sets them after creating the event,
     * and if left null they are absent from both the JSON and the log text.
     */
    var spent: Resources? = null
    var earned: Resources? = null
    var bought: Resources? = null
    override val json: String
        get() {
            val obj = JSONObject()
            // The code key is written as a literal rather than read from the code property, so the
            // two must be changed together.
            obj.accumulate("code", "lu")
            obj.accumulate("timestamp", timestamp)
            obj.accumulate("level", level)
            putResourcesIfNotEmpty("balance", balance, obj)
            putResourcesIfNotEmpty("spent", spent, obj)
            putResourcesIfNotEmpty("earned", earned, obj)
            putResourcesIfNotEmpty("bought", bought, obj)
            obj.accumulate("sessionId", sessionId)
            // A null list and an empty list both skip the key, so the output never carries an
            // empty inProgress array.
            if (!inProgress.isNullOrEmpty()) {
                val array = JSONArray()
                for (c in inProgress) {
                    array.put(c)
                }
                obj.accumulate("inProgress", array)
            }
            return obj.toString()
        }

    override fun toString(): String {
        val sb = StringBuffer()
        sb.append("\n\t code: $code\n")
                .append("\t timestamp: $timestamp\n")
                .append("\t level: $level\n")
        sb.appendLine("\t sessionId: $sessionId")
        // Amounts are printed through toLong, so an amount of 2.7 shows as 2 here while the JSON
        // keeps 2.7.
        if (balance != null && !balance.resource.isEmpty()) {
            sb.appendLine("\t balance: ")
            balance.resource.map {
                sb.appendLine("\t\tresource: ${it.key} amount: ${it.value.toLong()} ")
            }
        }
        // spent, earned and bought are var properties, so Kotlin cannot smart-cast them after the
        // null check and !! is needed; balance is a val and needs none.
        if (spent != null && !spent!!.resource.isEmpty()) {
            sb.appendLine("\t spent: ")
            spent!!.resource.map {
                sb.appendLine("\t\tresource: ${it.key} amount: ${it.value.toLong()} ")
            }
        }
        if (earned != null && !earned!!.resource.isEmpty()) {
            sb.appendLine("\t earned: ")
            earned!!.resource.map {
                sb.appendLine("\t\tresource: ${it.key} amount: ${it.value.toLong()} ")
            }
        }
        if (bought != null && !bought!!.resource.isEmpty()) {
            sb.appendLine("\t bought: ")
            bought!!.resource.map {
                sb.appendLine("\t\tresource: ${it.key} amount: ${it.value.toLong()} ")
            }
        }
        if (!inProgress.isNullOrEmpty()) {
            sb.appendLine("\t inProgress: ${inProgress}")
        }
        return sb.toString()
    }

    /**
     * The timestamp is not compared, so two events built from the same fields at different moments
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressEvent) return false
        if (level != other.level) return false
        if (sessionId != other.sessionId) return false
        if (balance != other.balance) return false
        if (spent != other.spent) return false
        if (earned != other.earned) return false
        if (bought != other.bought) return false
        if (inProgress != other.inProgress) return false
        return true
    }

    override fun hashCode(): Int {
        var result = level.hashCode()
        result = 31 * result + sessionId.hashCode()
        // For a null group, ?. yields null and Kotlin's nullable hashCode turns that into 0. This
        // matches equals, which treats two null groups as equal and otherwise compares the
        // resource maps.
        result = 31 * result + (balance?.resource.hashCode())
        result = 31 * result + (spent?.resource.hashCode())
        result = 31 * result + (earned?.resource.hashCode())
        result = 31 * result + (bought?.resource.hashCode())
        result = 31 * result + (inProgress?.hashCode() ?: 0)
        return result
    }
}

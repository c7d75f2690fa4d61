/*
 * Wraps a row's parameters; findValue returns the first match's value, or null if none.
 */
package app.database

import com.eltenix.analytics.internal.storage.EventParam

data class SelectRecords(val data: List<EventParam>) {
    fun findValue(name: String): ParamValue? = data.firstOrNull { it.name == name }?.value
}

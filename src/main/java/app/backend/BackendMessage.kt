/*
 * Holds a data string with its identifiers and prints both fields.
 */
package app.backend

import com.eltenix.analytics.internal.backend.Identifiers

data class BackendMessage(val data: String, val id: Identifiers) {
    override fun toString(): String = "BackendMessage(data=$data, id=$id)"
}

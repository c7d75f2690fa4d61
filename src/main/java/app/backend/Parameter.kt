/*
 * A parameter key with its map of named string values.
 */
package app.backend

internal data class Parameter(
    var key: String,
    var values: Map<String, String>
) {

    override fun toString(): String {
        return "Parameter(key=$key, values=$values)"
    }
}

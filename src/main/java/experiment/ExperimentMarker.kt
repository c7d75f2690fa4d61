/*
 * Records an experiment id and group; toString prints both fields.
 */
package experiment

internal data class ExperimentMarker(
    val idKey: Long,
    val group: String,
) {
    override fun toString(): String {
        return "ExperimentMarker(idKey=$idKey, group=$group)"
    }
}

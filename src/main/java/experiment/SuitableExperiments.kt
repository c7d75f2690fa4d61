/*
 * Wraps a mutable list of experiment markers that callers may edit or replace.
 */
package experiment

internal data class SuitableExperiments (
    var suitableExperiments: MutableList<ExperimentMarker>
) {
}

/*
 * Names an experiment by numeric id and its assigned group.
 */
package app.backend

data class InvolvedExperiment(val id: Long, val group: String) {

    override fun toString(): String {
        return "InvolvedExperiment(id=$id, group=$group)"
    }
}

/*
 * A named boolean flag whose text form shows both fields.
 */
package app.gatekeeper

data class GateKeeper(val name: String, val value: Boolean) {

    override fun toString(): String {
        return "GateKeeper(name=$name, value=$value)"
    }

}

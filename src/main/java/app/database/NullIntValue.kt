/*
 * A parameter value holding an int that may be null.
 */
package app.database

internal data class NullIntValue(val anInt: Int? = null) : ParamValue() {
    override fun toString(): String = "IntOrNull(anInt=$anInt)"
}

/*
 * A parameter value holding a double that may be null.
 */
package app.database

internal data class NullDoubleValue(val aDouble: Double? = null) : ParamValue() {
    override fun toString(): String = "DoubleOrNull(aDouble=$aDouble)"
}

/*
 * A non-null double parameter value that defaults to 0.0.
 */
package app.database

internal data class DoubleValue(val aDouble: Double = .0) : ParamValue() {
    override fun toString(): String = "Double(aDouble=$aDouble)"
}

/*
 * A nullable long parameter value; readParams fills it for NullableLongColumnType columns.
 */
package app.database

internal data class NullLongValue(val aLong: Long?) : ParamValue() {
    override fun toString(): String = "LongOrNull(aLong=$aLong)"
}

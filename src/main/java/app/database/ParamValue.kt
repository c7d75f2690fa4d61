package app.database

/**
 * A typed column value of one row param; the subclasses decide how it is stored and matched.
 */
sealed class ParamValue

/**
 * Data classes compare by type and contents, so IntValue(1) is not equal to LongValue(1).
 */
internal data class IntValue(val value: Int) : ParamValue()

internal data class LongValue(val value: Long) : ParamValue()

internal data class BooleanValue(val value: Boolean) : ParamValue()

internal data class StringValue(val value: String) : ParamValue()

/**
 * Only this variant can carry null.
 */
internal data class NullableStringValue(val value: String?) : ParamValue()

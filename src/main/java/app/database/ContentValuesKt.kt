package app.database

import android.content.ContentValues
import com.eltenix.analytics.internal.storage.EventParam

/**
 * Writes each param into this ContentValues under its name and returns the same instance for
 * chaining. Null variants store SQL NULL; NullLongValue and NullableStringValue pass their
 * possibly null value through.
 */
internal fun ContentValues.putParams(params: List<EventParam>): ContentValues {
    params.forEach {
        when(val param_value = it.value) {
            is IntValue -> this.put(it.name, param_value.value)
            is LongValue -> this.put(it.name, param_value.value)
            is DoubleValue -> this.put(it.name, param_value.aDouble)
            is BooleanValue -> this.put(it.name, param_value.value)
            is StringValue -> this.put(it.name, param_value.value)
            is NullIntValue -> this.putNull(it.name)
            is NullLongValue -> this.put(it.name, param_value.aLong)
            is NullDoubleValue -> this.putNull(it.name)
            is NullableStringValue -> this.put(it.name, param_value.value)
        }
    }
    return this
}

/*
 * Copies a list of named event parameters into ContentValues for an insert or update. Each
 * parameter becomes one column keyed by its name, and the concrete value type picks which put
 * overload is used. It returns the same ContentValues, so calls can be chained.
 */
package app.database

import android.content.ContentValues
import com.eltenix.analytics.internal.storage.EventParam

internal fun ContentValues.putParams(params: List<EventParam>): ContentValues {
    // ContentValues works like a map, so if two parameters share a name the later one overwrites
    // the earlier.
    params.forEach {
        when(val paramValue = it.value) {
            is IntValue -> this.put(it.name, paramValue.value)
            is LongValue -> this.put(it.name, paramValue.value)
            is DoubleValue -> this.put(it.name, paramValue.aDouble)
            is BooleanValue -> this.put(it.name, paramValue.value)
            is StringValue -> this.put(it.name, paramValue.value)
            is NullIntValue -> this.putNull(it.name)
            is NullLongValue -> this.put(it.name, paramValue.aLong)
            is NullDoubleValue -> this.putNull(it.name)
            is NullableStringValue -> this.put(it.name, paramValue.value)
        }
    }
    return this
}

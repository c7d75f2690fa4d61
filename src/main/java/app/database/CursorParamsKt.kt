/*
 * Converts between database rows and lists of named event parameters. readParams reads the
 * cursor's current row into parameters, one per requested column, using each column's declared
 * type to choose the getter. appendSelection and appendCondition go the other way: they turn
 * parameters into a WHERE clause string and a matching list of string arguments. The builder and
 * the argument list are grown together, so each clause that is appended pushes one argument in the
 * same order.
 */
package app.database

import android.database.Cursor
import com.eltenix.analytics.internal.storage.EventParam

/**
 * Reads only the row the cursor is currently on, so the caller must position the cursor first.
 * Every listed column must be in the cursor's projection, because getColumnIndex returns -1 for a
 * missing name. The result keeps the order of columns.
 */
internal fun Cursor.readParams(columns: List<SelectParameter>): List<EventParam> {
    val params = mutableListOf<EventParam>()
    columns.forEach {
        val value = when (it.columnType) {
            is IntColumnType -> EventParam(
                it.columnName,
                IntValue(this.getInt(this.getColumnIndex(it.columnName)))
            )
            is LongColumnType -> EventParam(
                it.columnName,
                LongValue(this.getLong(this.getColumnIndex(it.columnName)))
            )
            is BooleanColumnType -> EventParam(
                it.columnName,
                BooleanValue(this.getInt(this.getColumnIndex(it.columnName)) == 1)
            )
            is ListColumnType -> EventParam(
                it.columnName,
                StringValue(this.getString(this.getColumnIndex(it.columnName)))
            )
            is NullableLongColumnType -> EventParam(
                it.columnName,
                NullLongValue(if (this.isNull(this.getColumnIndex(it.columnName))) null else this.getLong(this.getColumnIndex(it.columnName)))
            )
            is JsonColumnType -> EventParam(
                it.columnName,
                NullableStringValue(if (this.isNull(this.getColumnIndex(it.columnName))) null else this.getString(this.getColumnIndex(it.columnName)))
            )
        }
        params.add(value)
    }
    return params
}

/**
 * Appends " and " only when the builder already holds a clause. For example, with "a" already
 * present and an IntValue named b, it appends " and b" plus the pattern operator and adds "5" to
 * the arguments. Numbers are passed as strings because selection arguments are strings:
 * LongValue(42) gives "42" and DoubleValue(1.5) gives "1.5".
 */
internal fun EventParam.appendCondition(selectionBuilder: StringBuilder, selectionArgsList: MutableList<String?>, pattern: SelectionPattern) {
    if (selectionBuilder.isNotEmpty()) {
        selectionBuilder.append(" and ")
    }
    selectionBuilder.append("${this.name}${pattern.operator}")
    selectionArgsList.add(
        when (this.value) {
            is IntValue -> (this.value as IntValue).value.toString()
            is LongValue -> (this.value as LongValue).value.toString()
            is DoubleValue -> (this.value as DoubleValue).aDouble.toString()
            else -> return
        }
    )
}

/**
 * Chooses how each value type contributes to the clause. Numeric types go through appendCondition,
 * booleans are written as "1" or "0", and string types get their own branch. Any other value type
 * adds neither text nor an argument.
 */
internal fun EventParam.appendSelection(selectionBuilder: StringBuilder, selectionArgsList: MutableList<String?>, pattern: SelectionPattern) {
    when (value) {
        is IntValue, is LongValue, is DoubleValue -> {
            appendCondition(selectionBuilder, selectionArgsList, pattern)
        }
        is BooleanValue -> {
            if (selectionBuilder.isNotEmpty()) {
                selectionBuilder.append(" and ")
            }
            selectionBuilder.append("$name${pattern.operator}")
            selectionArgsList.add(if ((value as BooleanValue).value) "1" else "0")
        }
        is NullableStringValue -> {
            if (selectionBuilder.isNotEmpty()) {
                selectionBuilder.append(" and ")
            }
            selectionBuilder.append(if(!selectionBuilder.contains("LIKE")) "$name LIKE ?" else "$name${pattern.operator}")
            selectionArgsList.add((value as NullableStringValue).value)
        }
        is StringValue -> {
            if (selectionBuilder.isNotEmpty()) {
                selectionBuilder.append(" and ")
            }
            selectionBuilder.append(if(!selectionBuilder.contains("LIKE")) "$name LIKE ?" else "$name${pattern.operator}")
            selectionArgsList.add((value as StringValue).value)
        }

        else -> {}
    }
}

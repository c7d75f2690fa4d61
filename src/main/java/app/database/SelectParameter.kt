/*
 * Pairs a column name with the type readParams uses to read it.
 */
package app.database

data class SelectParameter(val columnName: String, val columnType: ColumnType)

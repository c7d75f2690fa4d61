package app.database

/**
 * How a selected column is decoded from the cursor (see readParams).
 */
sealed class ColumnType

/**
 * One object per decoding, so a when over ColumnType can cover all six without an else.
 */
object IntColumnType : ColumnType()

object LongColumnType : ColumnType()

object BooleanColumnType : ColumnType()

/** Text (often JSON) that is never null. */
object ListColumnType : ColumnType()

object NullableLongColumnType : ColumnType()

/** Text (often JSON) that may be null. */
object JsonColumnType : ColumnType()

package app.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.eltenix.analytics.internal.domain.DbModel
import com.eltenix.analytics.internal.storage.EventParam

/**
 * The table operations over DatabaseHelper's schema: rows go in through putParams, come back
 * through readParams and are picked through appendSelection (all conditions joined by "and").
 */
internal object SqlContract {

    /**
     * insertOrThrow throws SQLException on failure instead of returning -1.
     */
    fun insert(db: SQLiteDatabase, table: String, params: List<EventParam>): Long =
        db.insertOrThrow(table, null, ContentValues().putParams(params))

    /**
     * idKey is set only after a successful insert, so it always holds a real row id.
     */
    fun insert(db: SQLiteDatabase, table: String, model: DbModel): Long =
        insert(db, table, model.toList()).also { model.idKey = it }

    fun select(
        db: SQLiteDatabase, table: String, columns: List<SelectParameter>, where: List<EventParam> = emptyList(),
        pattern: SelectionPattern = SelectionPattern.EQUAL,
    ): List<SelectRecords> {
        val args = mutableListOf<String?>()
        // whereClause fills args in the same order as the ? placeholders it writes.
        val selection = whereClause(where, args, pattern)
        // Rows come back ordered by _id ascending; use closes the cursor even if reading throws.
        db.query(table, columns.map { it.columnName }.toTypedArray(), selection, args.toTypedArray(), null, null, "_id").use { cursor ->
            val rows = mutableListOf<SelectRecords>()
            while (cursor.moveToNext()) rows.add(SelectRecords(cursor.readParams(columns)))
            return rows
        }
    }

    /** Reads the matching rows into models made by [create]; _id goes to idKey. */
    fun <T : DbModel> selectModels(db: SQLiteDatabase, table: String, where: List<EventParam>, create: () -> T): List<T> {
        // This first model only supplies the column list; create runs once more for every row.
        val columns = create().getModelColumnsTypes()
        return select(db, table, columns, where).map { row ->
            create().apply {
                updateData(row.data)
                (row.findValue("_id") as? LongValue)?.let { idKey = it.value }
            }
        }
    }

    fun update(db: SQLiteDatabase, table: String, params: List<EventParam>, where: List<EventParam>): Int {
        val args = mutableListOf<String?>()
        // With an empty where, the selection is null and every row is updated; delete does the
        // same.
        val selection = whereClause(where, args, SelectionPattern.EQUAL)
        return db.update(table, ContentValues().putParams(params), selection, args.toTypedArray())
    }

    fun delete(db: SQLiteDatabase, table: String, where: List<EventParam>): Int {
        val args = mutableListOf<String?>()
        val selection = whereClause(where, args, SelectionPattern.EQUAL)
        return db.delete(table, selection, args.toTypedArray())
    }

    private fun whereClause(where: List<EventParam>, args: MutableList<String?>, pattern: SelectionPattern): String? {
        val builder = StringBuilder()
        where.forEach { it.appendSelection(builder, args, pattern) }
        // No conditions gives null, which means no WHERE clause, so every row matches.
        return builder.toString().ifEmpty { null }
    }
}

package app.database

/**
 * The comparison appended after a column name in a WHERE clause, with its bound placeholder.
 */
internal enum class SelectionPattern(val operator: String) {
    /**
     * The operator text includes the placeholder, so each condition binds one argument.
     */
    EQUAL("=?"),
}

/*
 * Holds optional user properties; here only a nullable country.
 */
package app.backend

data class UserProperties(
    var country: String? = null,
)

/*
 * Backend result joining a user's identifications with their data.
 */
package app.backend

internal data class SummaryBackendData(val userIdentifications: UserIdentifications, val userData: UserData): BackendModel()

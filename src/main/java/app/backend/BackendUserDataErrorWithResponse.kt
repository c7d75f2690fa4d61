/*
 * Backend result holding a response code and an optional message.
 */
package app.backend

internal data class BackendUserDataErrorWithResponse(val response: Int, val message: String?) :
    BackendModel()

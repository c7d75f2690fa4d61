package com.eltenix.analytics.internal.backend

/**
 * The device and user ids a report is sent for; [headers] gives them under the header names that
 * BackendRequestContent encodes.
 */
data class Identifiers(
    val deviceId: String,
    val previousDeviceId: String? = null,
    val userId: String? = null,
    val previousUserId: String? = null,
) {
    fun headers(): Map<String, String> = listOf(
        "DeviceId" to deviceId, "PreviousDeviceId" to previousDeviceId,
        "UserId" to userId, "PreviousUserId" to previousUserId
    ).mapNotNull { (name, value) -> value?.let { name to it } }.toMap()
}

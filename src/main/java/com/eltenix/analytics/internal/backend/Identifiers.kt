package com.eltenix.analytics.internal.backend

/**
 * The device and user ids a report is sent for; [headers] gives them under the header names that
 * BackendRequestContent encodes.
 */
data class Identifiers(
    val deviceId: String,
    val userId: String? = null,
) {
    /**
     * A null userId drops the UserId header; e.g. Identifiers("d1") gives {DeviceId=d1}.
     */
    fun headers(): Map<String, String> = listOf("DeviceId" to deviceId, "UserId" to userId)
        .mapNotNull { (name, value) -> value?.let { name to it } }.toMap()
}

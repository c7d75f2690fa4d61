/*
 * Exposes ConfigSource.instance, cast to ServiceHandle, as a top-level value.
 */
@file:JvmName("SharedInstanceHolder")

package app.pool

import service.ServiceHandle

val instance: ServiceHandle = ConfigSource.instance as ServiceHandle

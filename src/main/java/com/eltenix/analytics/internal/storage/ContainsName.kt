package com.eltenix.analytics.internal.storage

/**
 * The first param with this name, or null.
 */
fun List<EventParam>.containsName(name: String): EventParam? = firstOrNull { it.name == name }

/**
 * The same lookup, callable from Java as the static containsNameIn.
 */
@JvmName("containsNameIn")
fun containsName(params: List<EventParam>, name: String): EventParam? = params.containsName(name)

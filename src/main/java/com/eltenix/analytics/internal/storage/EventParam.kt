package com.eltenix.analytics.internal.storage

import app.database.ParamValue

/**
 * One named column value of a stored row.
 */
data class EventParam(val name: String, var value: ParamValue)

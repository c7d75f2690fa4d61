package com.eltenix.analytics.internal.domain

import app.database.SelectParameter
import com.eltenix.analytics.internal.storage.EventParam

/**
 * A row model: toList gives the columns to write (without _id), getModelColumnsTypes the columns
 * to read, updateData takes a read row back, idKey holds _id.
 */
abstract class DbModel {
    /**
     * The row's _id; toList leaves it out, so writing does not set it.
     */
    abstract var idKey: Long

    abstract fun getModelColumnsTypes(): List<SelectParameter>

    abstract fun toList(): List<EventParam>

    abstract fun updateData(eventParams: List<EventParam>)
}

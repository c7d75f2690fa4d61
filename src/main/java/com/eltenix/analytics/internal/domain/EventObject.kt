package com.eltenix.analytics.internal.domain

import org.json.JSONObject

/** An event as the A/B-test conditions see it: its code and its JSON body. */
internal class EventObject(val code: String, val json: JSONObject)

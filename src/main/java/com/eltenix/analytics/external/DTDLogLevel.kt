package com.eltenix.analytics.external

/** Severity of a message that a module hands to the analytics SDK's log. */
enum class DTDLogLevel {
    /**
     * Each level maps to the matching Logger call in EventsRouter.sendLog.
     */
    Debug,
    Info,
    Warning,
    Error
}

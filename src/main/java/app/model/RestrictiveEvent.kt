/*
 * Holds an event name with its replaceable map of restrictive parameters.
 */
package app.model

class RestrictiveEvent(
    public val eventName: String,
    public var restrictiveParams: Map<*, *>,
)

/*
 * Holds an event name and the parameter names to strip from that event.
 */
package analytics.deprecation

internal class DeprecatedEvent(
    val eventName: String,
    var deprecateParams: List<String>,
)

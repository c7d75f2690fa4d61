/*
 * Pairs an id key with a list of event key strings.
 */
package experiment

internal class EventMask(
    val idKey: Long,
    val maskEventKeys: List<String>,
) {}

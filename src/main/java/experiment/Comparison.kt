/*
 * Holds one key and an untyped value for a Condition's comparison.
 */
package experiment

internal data class Comparison(
    val key: String,
    val value: Any
) {
}

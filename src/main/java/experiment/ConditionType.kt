package experiment

/**
 * How a condition's comparison value is read before it is compared; value is the backend's name,
 * equal to the constant's name but for case, so a stored condition parses back.
 */
internal enum class ConditionType(val value: String) {
    /**
     * A new type needs its backend name as value, or stored conditions of that type will not parse
     * back.
     */
    STRING("string"),
    NUMBER("number"),
    BOOLEAN("boolean"),
}

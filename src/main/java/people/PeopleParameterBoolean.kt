package people

/**
 * Holds a boolean property.
 */
data class PeopleParameterBoolean(var value: Boolean) : PeopleParameter()

package people

/**
 * Holds a text property.
 */
data class PeopleParameterString(var value: String) : PeopleParameter()

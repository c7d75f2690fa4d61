package people

/**
 * Property value holding a double, written and read as a JSON number.
 */
data class PeopleParameterDouble(var value: Double) : PeopleParameter()

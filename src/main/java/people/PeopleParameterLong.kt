package people

/**
 * Holds an integral property; serialised as a JSON number.
 */
data class PeopleParameterLong(var value: Long) : PeopleParameter()

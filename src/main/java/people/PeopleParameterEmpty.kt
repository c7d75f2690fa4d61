package people

/**
 * Property with no value; always serialized as JSON null, its stored value ignored.
 */
data class PeopleParameterEmpty(var value: Any? = null) : PeopleParameter()

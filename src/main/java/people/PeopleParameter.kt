package people

/**
 * One people (user card) property value; the subclasses are the JSON value kinds.
 */
sealed class PeopleParameter {
    /**
     * Strings come out without quotes, and an empty parameter comes out as the word null.
     */
    fun format(): String = when (this) {
        is PeopleParameterLong -> value.toString()
        is PeopleParameterDouble -> value.toString()
        is PeopleParameterBoolean -> value.toString()
        is PeopleParameterString -> value
        is PeopleParameterGender -> value.name
        is PeopleParameterEmpty -> "null"
    }
}

package people

import com.eltenix.analytics.external.people.DTDGender

/**
 * Property holding a DTDGender, parsed only under the gender key.
 */
data class PeopleParameterGender(var value: DTDGender) : PeopleParameter()

package com.eltenix.analytics.external.people

/** The user's gender as a people parameter; [value] is what the people event sends. */
enum class DTDGender(val value: String) {
    /**
     * Each value equals its entry name; renaming an entry must keep the value sent.
     */
    Unknown("Unknown"),
    Male("Male"),
    Female("Female")
}

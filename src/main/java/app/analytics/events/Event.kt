package app.analytics.events

/** One analytics event as stored and reported: its type code and its JSON form. */
interface Event {
    /**
     * A short type code, e.g. "cb" for a balance snapshot.
     */
    val code: String
    val json: String
}

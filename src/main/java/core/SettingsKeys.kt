package core

/** The keys the SDK keeps its settings under (see SettingsRepository). */
object SettingsKeys {
    const val deprecatedEventsKey = "deprecatedEvents"

    /**
     * Volatile, so every thread sees the id last set by SettingsRepository.update.
     */
    @Volatile
    private var applicationId = ""

    /** The key of the application's own settings. */
    fun getApplicationId(): String = applicationId

    /**
     * Internal, so only code of this module can change the key.
     */
    internal fun setApplicationId(id: String) {
        applicationId = id
    }
}

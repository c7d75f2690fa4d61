package com.eltenix.push.external

/** What the app hears from push messaging: registration, received and opened pushes. */
interface DTDPushListener {
    fun onPushServiceRegistrationFailed(error: String)
    fun onPushServiceRegistrationSuccessful(token: String)
    fun onPushNotificationReceived(message: Map<String, String>)
    /**
     * button is null when the notification body was tapped rather than one of its buttons.
     */
    fun onPushNotificationOpened(message: DTDPushMessage, button: DTDActionButton?)
}

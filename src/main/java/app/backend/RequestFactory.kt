package app.backend

/**
 * Builds and sends the SDK's backend requests.
 */
internal interface RequestFactory

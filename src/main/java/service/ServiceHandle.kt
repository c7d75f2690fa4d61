package service

/**
 * Handle to the shared service instance; callers only pass it around and compare it.
 */
class ServiceHandle

package com.eltenix.analytics.internal.services

import abtest.AbTestManager

/** Asks the backend for the A/B-test configuration and for offers on suitable experiments. */
internal interface IAbTestConfigService {
    /** The manager that gets the answers. */
    fun attach(manager: AbTestManager)

    /**
     * Both requests answer to the manager given to attach.
     */
    fun receiveABConfig()

    fun receiveAbBackendOffers()
}

package com.eltenix.analytics.external.analytics

/** How a progression ended: success, duration in seconds (0 = measured) and resources spent/earned. */
class DTDFinishProgressionEventParameters : Cloneable {
    var successfulCompletion: Boolean = false
    var duration: Int = 0
    var spent: Map<String, Long> = emptyMap()
    var earned: Map<String, Long> = emptyMap()

    /**
     * New LinkedHashMaps keep later changes to the caller's maps out of the copy; the Long values
     * need no copying.
     */
    public override fun clone(): DTDFinishProgressionEventParameters =
        DTDFinishProgressionEventParameters().also {
            it.successfulCompletion = successfulCompletion
            it.duration = duration
            it.spent = LinkedHashMap(spent)
            it.earned = LinkedHashMap(earned)
        }
}

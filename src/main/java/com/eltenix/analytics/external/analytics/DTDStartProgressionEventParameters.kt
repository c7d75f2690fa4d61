package com.eltenix.analytics.external.analytics

/** What a started progression is reported with when it finishes. */
class DTDStartProgressionEventParameters {
    /**
     * Null unless the caller sets a source; the default parameters leave it unset.
     */
    var source: String? = null
}

package com.eltenix.analytics.internal.validator

import app.analytics.events.Resources
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValidatorTest {
    /**
     * Validator state is global; clearing it keeps exclusions from reaching other tests.
     */
    @After
    fun tearDown() = Validator.update(null)

    @Test
    fun exclusionsCoverAWholeCodeOrSomeNames() {
        // An empty list excludes every event of that code; a non-empty list excludes only the
        // names it holds.
        Validator.update(JSONObject("""{"exclude":{"di":[],"ce":["Tutorial"]}}"""))

        assertTrue(Validator.isExcluded("di", null))
        assertTrue(Validator.isExcluded("ce", "Tutorial"))
        assertFalse(Validator.isExcluded("ce", "Shop"))
        assertFalse(Validator.isExcluded("lu", null))
    }

    @Test
    fun rulesRefuseInvalidInput() {
        // A 65-character name is refused.
        assertNull(ValidatorRules.validateCustomEvent("x".repeat(65), emptyMap()))
        // An empty parameter key is dropped, and the rest of the event is kept.
        assertEquals(setOf("ok"), ValidatorRules.validateCustomEvent("Shop", mapOf("ok" to 1, "" to 2))!!.params.keys)
        assertNull(ValidatorRules.validateLevelUp(0, Resources(emptyMap())))
        assertNull(ValidatorRules.validateCurrentBalance(Resources(mapOf(" " to 1))))
        assertNull(ValidatorRules.validateFinishProgressionEvent("Level1", DTDFinishProgressionEventParameters().apply { duration = -1 }))
        assertNull(ValidatorRules.validateAdImpression("AdNet", Double.NaN, null, null))
        assertFalse(ValidatorRules.validateCurrencyAccrual("coins", 0, "bonus"))
        // A currency code not in the accepted form is refused.
        assertFalse(ValidatorRules.validateRealCurrencyPayment("GPA.1", 0.99, "full_game", "dollars"))
        assertNull(ValidatorRules.validateUserId("SetUserId", "u".repeat(65)))
    }
}

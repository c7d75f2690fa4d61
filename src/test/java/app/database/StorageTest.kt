package app.database

import analytics.events.SessionStartEvent
import app.backend.BackendRequestFactory
import app.packages.PackagesModel
import backend.AnalyticsBackendServer
import com.eltenix.analytics.internal.core.ServicesFactory
import com.eltenix.analytics.internal.storage.EventParam
import experiment.AbTestsProject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import people.PeopleCard

/** DatabaseHelper's schema and the row models, written and read through the app.database layer. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    /**
     * Each test instance gets a fresh factory, whose database is closed after the test.
     */
    private val factory = ServicesFactory(RuntimeEnvironment.getApplication())
    private val db = factory.database.writableDatabase

    @After
    fun close() {
        factory.database.close()
    }

    @Test
    fun rowModelsComeBackAsWritten() {
        val report = PackagesModel(userId = 7, packagesJson = "{\"packages\":[]}", packages = emptyList())
        SqlContract.insert(db, "reports", report)
        val card = PeopleCard(userId = 7, json = "[]", changedKeys = mutableListOf("age"), updated = true)
        SqlContract.insert(db, "peopleCards", card)
        val project = AbTestsProject(projectId = 3, version = 2)
        SqlContract.insert(db, "abTestProject", project)

        val byUser = listOf(EventParam("userId", LongValue(7)))
        // The selector is given a blank model to fill from each row, so the models are compared
        // through toList.
        assertEquals(report.toList(), SqlContract.selectModels(db, "reports", byUser) { PackagesModel(packages = emptyList()) }.single().toList())
        assertEquals(card.toList(), SqlContract.selectModels(db, "peopleCards", byUser) { PeopleCard() }.single().toList())
        val stored = SqlContract.selectModels(db, "abTestProject", listOf(EventParam("projectId", LongValue(3)))) { AbTestsProject() }
        assertEquals(project.toList(), stored.single().toList())
        assertEquals(project.idKey, stored.single().idKey)
    }

    @Test
    fun selectionMatchesEveryCondition() {
        // Three rows, and only one has both code a and user 1.
        listOf("a" to 1L, "a" to 2L, "b" to 1L).forEach { (code, user) ->
            SqlContract.insert(db, "events", listOf(EventParam("userId", LongValue(user)), EventParam("code", NullableStringValue(code))))
        }
        val where = listOf(EventParam("code", NullableStringValue("a")), EventParam("userId", LongValue(1)))
        val columns = listOf(SelectParameter("userId", LongColumnType), SelectParameter("code", JsonColumnType))
        // The values come back in selected column order, userId then code, which reverses where.
        assertEquals(listOf(SelectRecords(where.reversed())), SqlContract.select(db, "events", columns, where))
    }

    @Test
    fun storedEventsSurviveAFailedSendAndGoWithTheNext() {
        val backend = AnalyticsBackendServer()
        // The server is stopped at once, so sending to its URL fails.
        backend.stop()
        System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, backend.url())
        factory.eventsService.addEvent(SessionStartEvent(1, 1, 1, null))
        factory.reportService.sendBufferedEvents()
        // The failed report stays stored as one row.
        assertEquals(1, SqlContract.select(db, "reports", listOf(SelectParameter("_id", LongColumnType))).size)

        val running = AnalyticsBackendServer()
        try {
            System.setProperty(BackendRequestFactory.BASE_URL_PROPERTY, running.url())
            factory.eventsService.addEvent(SessionStartEvent(2, 2, 1, null))
            // The stored report goes first, then the new one, as two requests.
            factory.reportService.sendBufferedEvents()
            val sessions = running.reports().map {
                it.getJSONArray("packages").getJSONObject(0).getJSONArray("events").getJSONObject(0).getLong("sessionId")
            }
            assertEquals(listOf(1L, 2L), sessions)
            // After both are sent, no report rows remain.
            assertEquals(0, SqlContract.select(db, "reports", listOf(SelectParameter("_id", LongColumnType))).size)
        } finally {
            running.stop()
        }
    }
}

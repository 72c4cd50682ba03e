/*
 * Checks that analytics events made by three different builders are kept in local storage while
 * the test server's stats collector refuses uploads, and are deleted only after it accepts them.
 * The test switches the server's shared "stats" JSON between refusing and accepting under a lock
 * on server.state(). It polls storage with stored() and the server's counters with await().
 * Finally it checks the JSON each event reached the collector as.
 */
package com.vk.stat

import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonObject
import com.vk.stat.model.builders.ActionEventBuilder
import com.vk.stat.model.builders.SseMetricsEventBuilder
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.storage.DatabaseStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.pelraro.mailapp.TestServer

/** The app's stats (started by MailApplication) store events and hand them to the collector. */
@RunWith(RobolectricTestRunner::class)
class StatTest {

    /**
     * Adds up the events from restore(false, true) and restore(false, false), counting a null
     * result or null data as zero, and closes the storage through use once counted.
     */
    private fun stored(): Int = DatabaseStorage(RuntimeEnvironment.getApplication()).use { storage ->
        (storage.restore(false, true)?.data?.size ?: 0) + (storage.restore(false, false)?.data?.size ?: 0)
    }

    /**
     * Polls condition every 50 ms and fails with the given label once 10 s have passed; the
     * deadline is checked only after a false result, so a condition that already holds returns at
     * once.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun eventsAreKeptWhileTheCollectorRefusesAndRemovedOnceItAccepts() {
        val server = TestServer.fresh()
        val stats = server.state().getAsJsonObject("stats")
        // Every read and write of the stats object in this test is done inside a lock on
        // server.state(), starting with switching the collector to refuse.
        synchronized(server.state()) { stats.addProperty("accepting", false) }

        // One event from each builder: a UI hint "show" action, an app-start benchmark of 1200 ms,
        // and an SSE error with the reason "timeout" and true.
        ActionEventBuilder().action(
            SchemeStat.EventScreen.NOWHERE,
            SchemeStat.TypeAction(
                SchemeStat.TypeAction.Type.TYPE_UI_HINT_ITEM,
                SchemeStat.TypeUiHintItem("hint_inbox", SchemeStat.TypeUiHintItem.Action.SHOW, 0)
            )
        ).build()
        // The benchmark builder ends with save() while the other two end with build(); the wait
        // below shows that all three reach storage.
        Stat.benchmarkEventBuilder<SchemeStat.TypeAppStarts>().data(SchemeStat.TypeAppStarts(1200)).save()
        SseMetricsEventBuilder().sendSseErrorEvent("timeout", true, null).build()
        // Storage is polled rather than read once, so the test does not depend on when the
        // builders finish writing.
        await("3 stored events") { stored() == 3 }

        Stat.flush()
        // After the collector has refused at least two sends, storage must still hold all 3
        // events, so a refused send deletes nothing.
        await("2 refused sends") { synchronized(server.state()) { stats.get("refused").asInt } >= 2 }
        assertEquals(3, stored())

        synchronized(server.state()) { stats.addProperty("accepting", true) }
        Stat.flush()
        await("events at the collector") { synchronized(server.state()) { stats.getAsJsonArray("events").size() } == 3 }
        // Arrival at the collector and the emptying of storage are awaited as separate conditions,
        // because deletion is checked on its own after the upload.
        await("storage emptied") { stored() == 0 }

        val events = synchronized(server.state()) { stats.getAsJsonArray("events").map { it.asJsonObject } }
        val action = events.single { it.has("typeAction") }
        assertEquals("TYPE_ACTION", action.get("type").asString)
        assertEquals("hint_inbox", action.getAsJsonObject("typeAction").getAsJsonObject("hintItem").get("hintId").asString)
        // Each event is found by the key its payload sits under; single() also fails if the
        // collector got the same kind twice.
        assertEquals(1200, events.single { it.has("TypeAppStarts") }.getAsJsonObject("TypeAppStarts").get("durationMs").asInt)
        val devNull: JsonObject = events.single { it.has("TypeDevNullItem") }.getAsJsonObject("TypeDevNullItem")
        assertEquals("sse_error_key", devNull.get("key").asString)
        assertEquals("timeout", devNull.get("value1").asString)
        // The true passed to sendSseErrorEvent arrives as value2 = 1, and the fixed key
        // sse_error_key comes with it.
        assertEquals(1, devNull.get("value2").asInt)
    }
}

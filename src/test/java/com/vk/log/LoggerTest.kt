/*
 * Checks the logger that the app sets up at start, which writes to logs/<package>/VK.log under the
 * files folder. Writing happens off the calling thread, so each test polls the file with waitFor
 * before reading it. The tests check the tab-separated line layout, the capture step that zips the
 * logs and removes them, and that calls are dropped while L.isInitialized is false.
 */
package com.vk.log

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipFile

/** The logger as the app sets it up (MailApplication: file output under the files folder). */
@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val logDir = File(app.filesDir, "logs")
    private val logFile = File(logDir, "${app.packageName}/VK.log")

    /**
     * Polls every 20 ms and throws an AssertionError naming what was awaited after about 5
     * seconds.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun logCallLandsInFileWithLevelThreadAndCaller() {
        L.w("hello", 42)
        waitFor("the log line") { logFile.exists() && logFile.readText().contains("hello 42") }
        val line = logFile.readLines().first { it.contains("hello 42") }
        // A line holds tab-separated fields: level, then the class with the thread name in
        // brackets and the calling method, then the text.
        assertTrue(line, line.contains("\tW\tLoggerTest[${Thread.currentThread().name}] logCallLandsInFileWithLevelThreadAndCaller:"))
    }

    @Test
    fun appClassLineCarriesLevelThreadCallerAndTagApartFromText() {
        // MailApplication's start logs through ru.pelraro.util.log.Log (ConfigurationInitializer).
        waitFor("the app's line") { logFile.exists() && logFile.readText().contains("configuration ready") }
        val line = logFile.readLines().first { it.contains("configuration ready") }
        // The same layout holds for lines from the app's own logging class, with its tag repeated
        // before the text.
        assertTrue(line, line.contains("\tD\tConfigurationInitializer[${Thread.currentThread().name}] initialize:"))
        assertTrue(line, line.contains(" ConfigurationInitializer configuration ready: DefaultConfiguration"))
    }

    @Test
    fun captureArchivesOldLogsAndClearsThem() {
        L.e(IllegalStateException("boom"), "failed")
        waitFor("the log file") { logFile.exists() && logFile.readText().contains("boom") }
        // capture archives the current log. The wait below succeeds only once the zip exists and
        // VK.log has been removed.
        L.capture()
        val archive = L.resultArchivePath()
        waitFor("the archive") { archive.exists() && !logFile.exists() }
        ZipFile(archive).use { zip ->
            val entry = zip.getEntry("${app.packageName}/VK.log")
            assertTrue(zip.getInputStream(entry).reader().readText().contains("IllegalStateException: boom"))
        }
    }

    @Test
    fun uninitializedLoggerDropsCalls() {
        // Restored in finally so the other tests, which share L, still log.
        L.isInitialized = false
        try {
            L.d("dropped")
            L.logOptional(L.RemoteLogType.reefd, "dropped too")
            L.log(L.LogType.e, "tag", "dropped as well")
        } finally {
            L.isInitialized = true
        }
        // Gives any write that was wrongly queued time to reach the file before the check.
        Thread.sleep(100)
        // Passes whether the file is missing or merely lacks the dropped text.
        assertFalse(logFile.exists() && logFile.readText().contains("dropped"))
    }
}

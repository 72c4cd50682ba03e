/*
 * Collects analytics events and ships them in batches: save turns an event into stored data on a
 * single background thread, and a send daemon runs tasks that read stored batches back and hand
 * them to the configured EventSender. Product and benchmark events travel separate paths, each
 * with its own EventState and send delay. initialize must run first, since isEnable is true only
 * once settings are set, and it creates the storage and daemon that save, flush and the send
 * routines rely on. Storage work is serialized through actionThread, so restores, stores, sends
 * and state saves run in the order they are submitted.
 */
package com.vk.stat

import android.content.Context
import android.util.Log
import com.vk.stat.model.StatEvent
import com.vk.stat.model.builders.BenchmarkEventBuilder
import com.vk.stat.model.builders.ClickEventBuilder
import com.vk.stat.model.builders.NavigationEventBuilder
import com.vk.stat.model.builders.RegistrationEventBuilder
import com.vk.stat.model.builders.ViewEventBuilder
import com.vk.stat.model.builders.VkBridgeEventBuilder
import com.vk.stat.model.isProductEvent
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.send.EmptyEventSender
import com.vk.stat.send.EventSender
import com.vk.stat.senddaemon.OneTimeTask
import com.vk.stat.senddaemon.RealSendDaemon
import com.vk.stat.senddaemon.RecurringSendTask
import com.vk.stat.senddaemon.SendDaemon
import com.vk.stat.senddaemon.SendTask
import com.vk.stat.storage.DatabaseStorage
import com.vk.stat.storage.Storage
import com.vk.stat.storage.state.EventStateStorage
import com.vk.stat.time.DefaultTimeProvider
import com.vk.stat.time.TimeProvider
import com.vk.stat.utils.EventFilter
import com.vk.stat.utils.EventGenerator
import com.vk.stat.utils.EventState
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

object Stat {

    const val TAG = "Stat"

    private var storage: Storage? = null

    private var stateStorage: EventStateStorage? = null

    private var sendDaemon: SendDaemon? = null

    private var navListener: NavigationListener? = null

    @Volatile
    private var eventFilter: EventFilter = EventFilter()

    private var settings: Settings? = null

    /**
     * Product events are generated with state and benchmark events with stateBenchmark;
     * restoreState replaces both from storage on actionThread.
     */
    @Volatile
    internal var state: AtomicReference<EventState> = AtomicReference(EventState())

    @Volatile
    internal var stateBenchmark: AtomicReference<EventState> = AtomicReference(EventState())

    private var testSettings: TestSettings? = null

    private val eventBuilder = EventGenerator()

    /**
     * Created on first use; its one worker runs tasks one at a time, which keeps restore, store
     * and send steps from overlapping.
     */
    private val actionThread by lazy {
        Executors.newSingleThreadExecutor { r ->
            Thread(r, "stats-thread-pool-event")
        }
    }

    fun isEnable() = settings != null

    fun isImageNetworkEventsAvailable() = eventFilter.isImageNetworkEventsAvailable()

    fun isNetworkEventsAvailable() = eventFilter.isNetworkEventsAvailable()

    fun navigationEventBuilder() = NavigationEventBuilder()

    fun registrationEventBuilder() = RegistrationEventBuilder()

    @JvmStatic
    fun startSendDaemon() {
        Log.i(TAG, "startSendDaemon")
        // Does nothing before initialize, and skips a daemon that already reports started, so
        // repeated calls do not start it twice.
        if (isEnable() && sendDaemon?.isStarted != true) {
            sendDaemon?.start()
        }
    }

    fun <T> benchmarkEventBuilder() = BenchmarkEventBuilder<T>()

    fun clear() = eventFilter.clear()

    fun clickEventBuilder() = ClickEventBuilder()

    fun deviceInfo() = settings?.deviceInfoProvider?.invoke()

    fun flush() {
        Log.i(TAG, "flush all stored events!")
        // A one-off unforced task with zero delay that queues a send pass for both streams.
        sendDaemon?.addTask(OneTimeTask(false, 0L) { forced ->
            sendProductEvents(forced)
            sendBenchmarkEvents(forced)
        })
    }

    fun initialize(context: Context, settings: Settings) {
        Log.i(TAG, "initialize stat engine")
        val storage = DatabaseStorage(context)
        this.storage = storage
        // One DatabaseStorage object serves both as event storage and as state storage.
        stateStorage = storage
        this.settings = settings
        // With unitTestStats set, SendDaemon.EmptySendDaemon is used instead of a RealSendDaemon
        // holding the two recurring tasks; state is restored in both branches.
        sendDaemon = if (testSettings?.unitTestStats == true) {
            restoreState()
            SendDaemon.EmptySendDaemon()
        } else {
            restoreState()
            RealSendDaemon(
                arrayListOf<SendTask>(
                    RecurringSendTask(false, settings.sendProductDelayMs, ::sendProductEvents),
                    RecurringSendTask(false, settings.sendBenchmarkDelayMs, ::sendBenchmarkEvents)
                )
            )
        }
        startSendDaemon()
    }

    internal fun restoreState() {
        actionThread.submit(Runnable {
            val stateStorage = this.stateStorage ?: return@Runnable
            // true selects the product state and false the benchmark state; a null result from
            // storage falls back to a fresh EventState.
            state.set(stateStorage.restoreState(true) ?: EventState())
            stateBenchmark.set(stateStorage.restoreState(false) ?: EventState())
        })
    }

    internal fun saveState() {
        actionThread.submit(Runnable {
            stateStorage?.saveState(true, state.get())
            stateStorage?.saveState(false, stateBenchmark.get())
        })
    }

    internal fun save(
        event: StatEvent,
        important: Boolean,
        saveStateAfter: Boolean = false,
        delayedTimestamp: Long? = null
    ) {
        if (!isEnable() || !eventFilter.isAvailable(event)) return
        val isProduct = event::class.isProductEvent()
        // A caller-supplied delayedTimestamp takes precedence over the time provider's current
        // time.
        val timestamp = delayedTimestamp ?: settings!!.timeProvider.currentTimeMs()
        // The EventState object is taken on the caller's thread at call time, not when the queued
        // task runs.
        val state = (if (isProduct) this.state else stateBenchmark).get()
        val storeEvent = Runnable {
            val data = eventBuilder.generate(event, state, timestamp)
            storage?.save(important, isProduct, data)
            // important events are sent right away
            if (important) {
                // Important events queue a forced one-off send of their own stream right after
                // being stored.
                sendNow(true) { if (isProduct) sendProductEvents(it) else sendBenchmarkEvents(it) }
            }
        }
        val task = actionThread.submit(storeEvent)
        // wait
        if (event.storeImmediately) {
            // For storeImmediately events the caller waits up to 4000 ms for the store; a timeout
            // or failure is swallowed and the call returns anyway.
            runCatching {
                task.get(4000, TimeUnit.MILLISECONDS)
            }
        }
        // Queued behind the store task on actionThread, so the saved state is written after this
        // event is stored.
        if (saveStateAfter) saveState()
    }

    fun setEventFilter(filter: EventFilter) {
        eventFilter = filter
    }

    fun setNavigationListener(navigationListener: NavigationListener) {
        navListener = navigationListener
    }

    fun setTestSettings(testSettings: TestSettings) {
        this.testSettings = testSettings
    }

    fun timeProvider(): TimeProvider = settings?.timeProvider ?: DefaultTimeProvider()

    fun viewEventBuilder() = ViewEventBuilder()

    fun vkBridgeBuilder() = VkBridgeEventBuilder()

    private fun sendNow(forced: Boolean, action: (Boolean) -> Unit) {
        sendDaemon?.addTask(OneTimeTask(forced, 0L, action))
    }

    /**
     * Builds one send pass for one stream. A non-empty batch is removed only when send returns
     * true; on false it stays stored for a later pass. A batch with null or empty data is removed
     * without sending. Any exception is logged and not rethrown.
     */
    private fun sendEvent(
        productEvents: Boolean,
        forced: Boolean
    ) = Runnable {
        try {
            val storage = this.storage ?: return@Runnable
            // When the filter disallows product sending, stored product events are deleted instead
            // of sent.
            if (productEvents && eventFilter.disallowProductEventsSend()) {
                storage.removeAll(forced, productEvents)
            } else {
                val data = storage.restore(forced, productEvents) ?: return@Runnable
                if (data.data?.isNotEmpty() == true) {
                    if (settings!!.eventSender.send(data.data!!)) {
                        storage.remove(forced, productEvents, data)
                        if (productEvents || !eventFilter.isNetworkEventsAvailable()) {
                            // benchmark events are logged only while network events are unavailable
                            Log.i(TAG, "send events=${data.indexes?.size}, DATA=${data.data}")
                        }
                    }
                } else {
                    storage.remove(forced, productEvents, data)
                }
            }
        } catch (ex: Throwable) {
            Log.e(TAG, "send events error=$ex")
        }
    }

    private fun sendProductEvents(forced: Boolean) {
        if (isEnable()) actionThread.submit(sendEvent(true, forced))
    }

    private fun sendBenchmarkEvents(forced: Boolean) {
        if (isEnable()) actionThread.submit(sendEvent(false, forced))
    }

    class Settings(
        fastSend: Boolean = false,
        val deviceInfoProvider: (() -> SchemeStat.DeviceInfoItem)? = null,
        val eventSender: EventSender = EmptyEventSender(),
        val timeProvider: TimeProvider = DefaultTimeProvider()
    ) {

        /**
         * With fastSend false this gives 120000 ms for product and 45000 ms for benchmark; with
         * true, 10000 and 8000.
         */
        var sendProductDelayMs =
            TimeUnit.SECONDS.toMillis(if (fastSend) 10 else 120)
        var sendBenchmarkDelayMs =
            TimeUnit.SECONDS.toMillis(if (fastSend) 8 else 45)

        /**
         * initialize reads both delays when it builds the recurring tasks, so changing them
         * affects those tasks only if done before initialize.
         */
        fun sendImmediate() {
            sendProductDelayMs = TimeUnit.SECONDS.toMillis(1)
            sendBenchmarkDelayMs = TimeUnit.SECONDS.toMillis(1)
        }
    }

    data class TestSettings(
        val unitTestStats: Boolean = false,
        val unitTestUiTracking: Boolean = false
    )

    interface NavigationListener {
        fun onInvalidTimestamp(event: SchemeStat.EventProductMain)
    }
}

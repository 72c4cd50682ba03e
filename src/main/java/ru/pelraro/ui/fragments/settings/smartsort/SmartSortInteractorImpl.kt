/*
 * Manages per-account settings for meta-thread types: whether each type is enabled and whether it
 * is shown in folders only. Calling initialize reads both flags from local preferences for every
 * supported type and posts the list to an observable state the UI reads. Each toggle first writes
 * the new flag to storage and posts an updated list, then sends the full list to the server
 * through a command chain. On a non-OK result it restores the stored flag and the previous list
 * and posts an error-message event. Analytics are reported for each action.
 */
package ru.pelraro.ui.fragments.settings.smartsort

import com.my.mail.R
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.arch.interactor.BaseInteractor
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.execution.ErrorHandler
import ru.pelraro.execution.NetworkHandler
import ru.pelraro.execution.TaskExecutor
import ru.pelraro.execution.chain.CommandChain
import ru.pelraro.execution.chain.ErrorCheck
import ru.pelraro.execution.chain.NetworkCheck
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.logic.content.MetaThreadEnableState
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "SmartSortInteractorImpl")
class SmartSortInteractorImpl(
    private val dataManager: MailContentManager,
    private val metaThreadManager: SmartSortManager,
    private val storage: MetaThreadPreferences,
    private val executor: TaskExecutor,
    private val profile: MailboxProfile,
    private val analytics: MailAppAnalytics
) : BaseInteractor(), SmartSortViewModel {

    /**
     * List the UI observes; it has no value until loadInitialState posts one, and both setters
     * treat that case as an empty list.
     */
    private val state: ObservableValue<List<MetaThreadViewModel>> = createState()
    /**
     * One-shot event carrying a string resource id, posted only when a server update fails.
     */
    private val errorMessage: ObservableValue<Int> = createEvent()

    override fun getState() = state

    override fun getErrorMessage() = errorMessage

    init {
        // Links the task executor to this interactor's execution scope, so the tasks started by
        // the setters run in it.
        executor.attach(executionScope())
    }

    private fun loadInitialState() {
        launch {
            // Items follow the enum declaration order, and a type is dropped unless both checks in
            // isMetaThreadSupported pass.
            val newState = MetaThreadType.values().filter(::isMetaThreadSupported).map {
                val enabled = storage.isEnabled(it, profile.login)
                val senderOnly = storage.isShowInFoldersOnly(it, profile.login)
                MetaThreadViewModel(it, enabled, senderOnly)
            }
            log.i("Initial state has been loaded for ${profile.login}: ${newState.joinToString()}")
            state.post(newState)
            // Reports how many supported types are shown, not how many are enabled.
            analytics.onNewMetaThreadsSettingsShown(newState.size)
        }
    }

    /**
     * Builds a new list rather than changing the input, so the old list can still be posted back
     * on failure; if no item has the same type, for example an empty list before loading, the
     * result equals the input.
     */
    private fun replaceMetaThreadInList(new: MetaThreadViewModel, items: List<MetaThreadViewModel>) = items.map {
        if (it.type == new.type) {
            new
        } else {
            it
        }
    }

    private fun isMetaThreadSupported(type: MetaThreadType) = metaThreadManager.isFolderAvailable(type.folderId)
            && metaThreadManager.isMetaThreadAvailable(type, profile)

    private suspend fun refreshMetaThreads(
        states: List<MetaThreadEnableState>,
        errorHandler: ErrorHandler,
        networkHandler: NetworkHandler,
        doOnSuccess: () -> Unit,
        doOnError: () -> Unit) {
            log.i("Calling refreshMetaThreads with ${states.joinToString()}")
            // The whole list of states is sent, not only the changed type, so the server receives
            // every supported type's state.
            dataManager.updateThreadStates(states).run {
                // Awaits the command result, then passes it through the error and network checks
                CommandChain.of(future().await())
                    .checkError(ErrorCheck(errorHandler))
                    .checkNetwork(NetworkCheck(networkHandler, command()))
                    .onResult {
                        // Only CommandStatus.OK counts as success, and any other status goes to
                        // doOnError.
                        if (it.result is CommandStatus.OK) {
                            log.i("Request OK")
                            doOnSuccess()
                        } else {
                            log.i("Something wrong")
                            doOnError()
                        }
                    }
            }
    }


    override fun setEnabled(type: MetaThreadType, enabled: Boolean) {
        executor.execute { errorHandler,
                     networkHandler ->
                    log.i("Calling setEnabled: type = $type, enabled = $enabled")
                    // Read before the write so the error path can restore the previous flag.
                    val oldEnabled = storage.isEnabled(type, profile.login)
                    storage.setEnabled(type, profile.login, enabled)
                    // With no state loaded yet this is empty, so newList is empty and the refresh
                    // sends an empty list.
                    val oldList = state.value ?: mutableListOf()
                    val senderOnly = storage.isShowInFoldersOnly(type, profile.login)
                    val newState = MetaThreadViewModel(type, enabled, senderOnly)
                    val newList = replaceMetaThreadInList(newState, oldList)
                    state.post(newList)
                    // On success the content cache for this login is cleared so that later reads
                    // are built from the server's new grouping.
                    refreshMetaThreads(
                        newList.map(MetaThreadViewModel.Companion::toEnableState),
                        errorHandler,
                        networkHandler,
                        doOnSuccess = {
                            log.i("Successfully applied new metathread state: $newState")
                            dataManager.clearCacheFor(profile.login)
                        },
                        doOnError = {
                            log.i("Failed to update metathread state on server")
                            storage.setEnabled(type, profile.login, oldEnabled)
                            state.post(oldList)
                            errorMessage.post(R.string.meta_thread_preference_sync_fail)
                        }
                    )
                }
        // Sent whatever the server outcome, because the error path does not undo it.
        if (enabled) {
            analytics.onMetaThreadEnabled(type.folderId)
        } else {
            analytics.onMetaThreadDisabled(type.folderId)
        }
    }

    override fun setShowInFoldersOnly(type: MetaThreadType, value: Boolean) {
        executor.execute { errorHandler,
                     networkHandler ->
            log.i("Calling setShowInFoldersOnly: type = $type, value = $value")
            val oldSenderOnly = storage.isShowInFoldersOnly(type, profile.login)
            storage.setShowInFoldersOnly(type, profile.login, value)
            val oldList = state.value ?: mutableListOf()
            // The item is always built with enabled set to true instead of reading the stored
            // enabled flag.
            val newState = MetaThreadViewModel(type, true, value)
            val newList = replaceMetaThreadInList(newState, oldList)
            state.post(newList)
            refreshMetaThreads(newList.map(MetaThreadViewModel.Companion::toEnableState),
                               errorHandler,
                               networkHandler,
                               doOnSuccess = {
                                   log.i("Successfully applied new metathread state: $newState")
                                   dataManager.clearCacheFor(profile.login)
                               },
                               doOnError = {
                                   log.i("Failed to update metathread state on server")
                                   storage.setShowInFoldersOnly(type, profile.login, oldSenderOnly)
                                   state.post(oldList)
                                   errorMessage.post(R.string.meta_thread_preference_sync_fail)
                               })
        }
        if (value) {
            analytics.onMetaThreadShowInFoldersListOnlyEnabled(type.folderId)
        } else {
            analytics.onMetaThreadShowInFoldersListOnlyDisabled(type.folderId)
        }
    }

    /**
     * Must be called before the state has any value; it only starts the asynchronous load.
     */
    override fun initialize() {
        loadInitialState()
    }

    companion object {
        /**
         * One logger shared by all instances and tagged through the LogConfig annotation.
         */
        private val log = Log.getLog(SmartSortInteractorImpl::class.java)
    }
}

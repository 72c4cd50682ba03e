/*
 * Threads toggle backed by shared preferences that also syncs the new value to the account filter
 * in a background task. The parent's onToggleClicked flips the stored state first. The server
 * update then runs on the executor: failure restores the previous state and posts an error string,
 * and success calls forgetAccount for the same login.
 */
package ru.pelraro.ui.fragments.settings.appearance.threads

import android.content.SharedPreferences
import com.my.mail.R
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.logic.helpers.AccountHelper
import ru.pelraro.prefs.toggle.interactor.SharedPrefToggleInteractor
import ru.pelraro.execution.TaskExecutor
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "ThreadsInteractor")
class ThreadsInteractor constructor(sharedPref: SharedPreferences,
                                    prefKey: String,
                                    defaultValue: Boolean,
                                    private val analytics: MailAppAnalytics,
                                    private val dataManager: MailContentManager,
                                    private val executor: TaskExecutor)
    : SharedPrefToggleInteractor(sharedPref, prefKey, defaultValue) {
    companion object {
        private val LOG: Log = Log.getLog(ThreadsInteractor::class.java)
    }

    init {
        // Binds the executor to this interactor's execution scope in the constructor, before any
        // click can start a task.
        executor.attach(executionScope())
    }

    override fun onToggleClicked() {
        super.onToggleClicked()
        // Captured after super has flipped the state, so the task and both callbacks work from
        // this value.
        val newState = state
        LOG.i("Changing threads state to $newState")
        analytics.threadsCheckboxState(newState)
        executor.executeAsync { _, _ ->
            val email = dataManager.activeLogin
            dataManager.setAccountFilter(email, newState, object : AccountHelper.ResultListener {
                override fun onError() {
                    LOG.e("State change error, rollback to ${!newState} state")
                    // Rollback example: the user switches to true, the server call fails, and the
                    // state is set back to false with the sync failure message.
                    state = !newState
                    getErrorMessage().value = R.string.thread_preference_sync_fail
                }

                override fun onSuccess() {
                    LOG.i("State has been changed")
                    dataManager.forgetAccount(email)
                }
            })
        }
    }
}

/*
 * Creates a ThreadsInteractor for each preference key, with an AccessorTaskExecutor built over the
 * activity's interactor accessor. Building the factory requires an attached fragment whose
 * activity implements AccessorHolder: requireActivity throws if the fragment is detached, and the
 * cast throws otherwise.
 */
package ru.pelraro.ui.fragments.settings.appearance.threads

import androidx.fragment.app.Fragment
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.concurrency.AccessorTaskExecutor
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.prefs.toggle.ToggleInteractorFactory
import ru.pelraro.prefs.toggle.interactor.ToggleInteractor
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.AccessorHolder

class ThreadsInteractorFactory(fragment: Fragment) : ToggleInteractorFactory(fragment) {

    private val dataManager = CommonDataManager.from(fragment.context)
    private val interactorAccessor: InteractorAccessor = (fragment.requireActivity() as AccessorHolder).interactorAccessor
    private val analytics: MailAppAnalytics = MailAppDependencies.analytics(fragment.context)

    override fun createInteractor(prefKey: String, defaultValue: Boolean): ToggleInteractor {
        // A fresh executor is built on every call, but the interactor receives it only when the
        // repository has none for this key yet.
        val executor = AccessorTaskExecutor(interactorAccessor, dataManager)
        // Looked up by class and prefKey, so each key gets its own interactor and repeated calls
        // for the same key reuse it.
        return getInteractorRepository().getOrCreateForKey(ThreadsInteractor::class.java, prefKey) {
            ThreadsInteractor(
                    getPreferences(),
                    prefKey,
                    defaultValue,
                    analytics,
                    dataManager,
                    executor)
        }
    }
}

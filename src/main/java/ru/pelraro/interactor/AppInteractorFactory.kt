/*
 * Builds each screen's interactor from app-wide services reached through the application context:
 * the common data manager, configuration, the last-seen cache from the locator, and analytics.
 * Each call makes a new interactor with its own task executor. The login interactor is seeded with
 * the optional prefill given when the factory is built.
 */
package ru.pelraro.interactor

import android.content.Context
import android.accounts.AccountManager
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.features.AppFeatureSupportProvider
import ru.pelraro.ui.addressbook.actions.AddressBookActions
import ru.pelraro.ui.addressbook.actions.AddressBookInteractorImpl
import ru.pelraro.ui.addressbook.actions.ContactInfoInteractor
import ru.pelraro.ui.addressbook.actions.ContactInfoInteractorImpl
import ru.pelraro.ui.addressbook.cache.LastSeenManager
import ru.pelraro.ui.addressbook.model.ContactInfo
import ru.pelraro.utils.Locator
import ru.pelraro.execution.TaskExecutor
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadPreferencesImpl
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortInteractorImpl
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortManagerImpl
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortViewModel
import ru.pelraro.ui.portal.interactor.MailPortalInteractor
import ru.pelraro.ui.portal.interactor.MailPortalInteractorImpl

/**
 * The app's interactors, over its data manager and analytics; the login one starts from the given
 * prefill.
 */
class AppInteractorFactory @JvmOverloads constructor(
    context: Context,
    private val loginPrefill: LoginInteractor.LoginEvent? = null
) : InteractorFactory {
    /**
     * The application context is kept instead of the caller's, so a factory held after an activity
     * ends does not keep that activity alive.
     */
    private val context = context.applicationContext

    /**
     * Every login interactor gets the same prefill. With none, its event source starts empty and
     * observers get nothing until a post.
     */
    override fun createLoginInteractor(): LoginInteractor = LoginInteractor(loginPrefill)

    override fun createMailPortalInteractor(): MailPortalInteractor =
        MailPortalInteractorImpl(CommonDataManager.from(context))

    /**
     * The data manager is fetched once, so the interactor and the profile passed to it come from
     * the same call.
     */
    override fun createSmartSortViewModel(): SmartSortViewModel {
        val dataManager = CommonDataManager.from(context)
        // initialize runs before the model is returned, so callers get it already set up.
        return SmartSortInteractorImpl(
            dataManager,
            SmartSortManagerImpl(context),
            MetaThreadPreferencesImpl(context),
            TaskExecutor(),
            dataManager.mailboxContext.profile,
            MailAppDependencies.analytics(context)
        ).apply { initialize() }
    }

    /**
     * Uses the TaskExecutor of the executor package, not the one from the execution package used
     * for smart sort.
     */
    override fun createContactActions(): AddressBookActions = AddressBookInteractorImpl(
        CommonDataManager.from(context), Locator.locate(context, LastSeenManager::class.java),
        ru.pelraro.executor.TaskExecutor(), ConfigurationRepository.from(context).configuration, AppFeatureSupportProvider()
    )

    /**
     * Builds a separate instance of the contact actions rather than sharing one.
     */
    override fun createSecondaryActions(): AddressBookActions = createContactActions()

    /**
     * The contact is fixed when the interactor is created, so each contact needs its own
     * interactor.
     */
    override fun createContactInfoInteractor(contact: ContactInfo): ContactInfoInteractor = ContactInfoInteractorImpl(
        CommonDataManager.from(context), AppFeatureSupportProvider(), Locator.locate(context, LastSeenManager::class.java),
        AccountManagerWrapper(AccountManager.get(context)), ru.pelraro.executor.TaskExecutor(),
        ConfigurationRepository.from(context).configuration, contact
    )
}

/*
 * Builds the ordered list of appearance settings rows each time the screen attaches, and publishes
 * it through an observable value. onAttach clears a list field kept between attaches and calls the
 * add helpers in a fixed order, so that order is the on-screen order of the rows. Each helper
 * appends rows based on configuration flags, PortalManager checks or per-account feature
 * availability. The list is assigned to the observable state only after every helper has run.
 */
package ru.pelraro.ui.fragments.settings.appearance

import android.content.Context
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.arch.data.ObservableValue
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.MailContentManager
import ru.pelraro.logic.content.MetaThreadFeature
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.portal.PortalManager
import ru.pelraro.settings.screen.SettingsScreenInteractor
import ru.pelraro.ui.fragments.settings.smartsort.MetaThreadType
import ru.pelraro.ui.fragments.settings.smartsort.SmartSortManagerImpl
import ru.pelraro.utils.Locator

class AppearanceSettingsScreen(private val context: Context) : SettingsScreenInteractor<AppearanceSettingsItems>() {
    private val itemsState: ObservableValue<List<AppearanceSettingsItems>> = createLiveData()
    /**
     * Kept for the life of the screen and refilled on every onAttach, so it must be cleared first
     * or rows would repeat on a second attach.
     */
    private val items: MutableList<AppearanceSettingsItems> = ArrayList()
    private val configuration: Configuration = ConfigurationRepository.from(context).configuration
    private val dataManager: MailContentManager =
        CommonDataManager.from(context)
    private val analytics: MailAppAnalytics =
        MailAppDependencies.analytics(context)

    override fun onAttach() {
        items.clear()
        addPortalItems()
        addDarkThemeItem()
        addThemePickerItem()
        // These two rows are added without any check, so the published list always has at least
        // two entries.
        items.add(AppearanceSettingsItems.AVATAR_IN_MESSAGE_LIST)
        items.add(AppearanceSettingsItems.MESSAGE_SNIPPETS)
        addThreadItems()
        addPrivacyItem()
        // Observers get the list only once every row has been appended, never a partial one.
        itemsState.value = items
    }

    override fun getItemsState(): ObservableValue<List<AppearanceSettingsItems>> = itemsState

    private fun addPortalItems() {
        val portal = Locator.from(context).locate(PortalManager::class.java)
        // The two portal checks are independent, so the screen may show either row, both or
        // neither. Each "shown" analytics event fires only when its row is actually added.
        if (portal.shouldShowToggle()) {
            items.add(AppearanceSettingsItems.PORTAL_MODE_TOGGLE)
            analytics.onPortalEnableButtonInSettingsShown()
        }
        if (portal.shouldShowAppsChooser()) {
            items.add(AppearanceSettingsItems.PORTAL_APPS_CHOOSER)
            analytics.onPortalChooseAppsInSettingsShown()
        }
    }

    /**
     * Returns true at the first MetaThreadType that is available for the current profile, and
     * false if none is. A new SmartSortManagerImpl is built on every call.
     */
    private fun isSmartSortAvailable(): Boolean {
        val profile = dataManager.mailboxContext.profile
        val smartSortManager = SmartSortManagerImpl(context)
        for (type in MetaThreadType.values()) {
            if (smartSortManager.isMetaThreadAvailable(type, profile)) {
                return true
            }
        }
        return false
    }

    private fun addThemePickerItem() {
        if (dataManager.isFeatureAvailableFor(dataManager.activeLogin, MetaThreadFeature.THEME_PICKER, context)) {
            items.add(AppearanceSettingsItems.THEME_PICKER)
        }
    }

    private fun addDarkThemeItem() {
        if (configuration.isDarkThemeEnabled) items.add(AppearanceSettingsItems.DARK_THEME)
    }

    private fun isThreadsCheckboxAvailable() = dataManager.isFeatureAvailable(MetaThreadFeature.THREADS_CHECKBOX)

    /**
     * With threads enabled in the configuration, the checkbox and smart sort rows are checked
     * separately and may both be missing. With threads disabled, only THREADS_SCREEN is added, and
     * no feature is checked.
     */
    private fun addThreadItems() {
        if (configuration.isThreadsEnabled) {
            if (isThreadsCheckboxAvailable()) {
                items.add(AppearanceSettingsItems.THREADS_CHECKBOX)
            }
            if (isSmartSortAvailable()) {
                items.add(AppearanceSettingsItems.SMART_SORT)
            }
        } else {
            items.add(AppearanceSettingsItems.THREADS_SCREEN)
        }
    }

    private fun addPrivacyItem() {
        // The configuration flag is checked first, so the per-login feature check runs only when
        // privacy is enabled.
        if (configuration.isPrivacyEnabled &&
                dataManager.isFeatureAvailableFor(dataManager.activeLogin, MetaThreadFeature.PRIVACY)) {
            items.add(AppearanceSettingsItems.PRIVACY)
        }
    }
}

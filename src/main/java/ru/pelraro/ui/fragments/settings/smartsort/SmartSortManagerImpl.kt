/*
 * Decides whether a folder is accessible, and whether a meta-thread setting can be offered for an
 * account. A meta-thread type is available only when two checks pass. The first is feature support
 * from a MetaThreadAvailabilityChecker built for the profile. The second is a configuration flag.
 * For MAILINGS, SOCIALS and NEWS, the account's meta-thread status must equal USE_UI_FLAG. For
 * TO_MYSELF, the toMyself config must be enabled. Both values are logged before the decision.
 */
package ru.pelraro.ui.fragments.settings.smartsort

import android.content.Context
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.MetaThreadFeature
import ru.pelraro.logic.content.impl.MetaThreadAvailabilityChecker
import ru.pelraro.util.FolderAccessChecker
import ru.pelraro.util.FolderAccessCheckerImpl
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "SmartSortManagerImpl")
internal class SmartSortManagerImpl(private val context: Context) : SmartSortManager {
    private val accessChecker: FolderAccessChecker = FolderAccessCheckerImpl(context)
    /**
     * The configuration is fetched once at construction and reused by every later check.
     */
    private val config: Configuration = ConfigurationRepository.from(context).configuration

    init {
        MetaThreadPreferencesImpl(context)
    }

    override fun isFolderAvailable(folderId: Long): Boolean {
        return accessChecker.isFolderAccessible(folderId)
    }

    override fun isMetaThreadAvailable(type: MetaThreadType, profile: MailboxProfile): Boolean {
        LOG.i("Checking is metathread " + type.name + " available in settings...")
        // A new checker is built on each call, bound to the given profile.
        val checker = MetaThreadAvailabilityChecker(profile)
        when (type) {
            MetaThreadType.MAILINGS, MetaThreadType.SOCIALS, MetaThreadType.NEWS -> {
                val supported: Boolean = checker.isFeatureSupported(MetaThreadFeature.META_THREADS)
                // Uses a status looked up per login. For example, a supported feature whose status
                // is not USE_UI_FLAG still returns false.
                val isEnabled: Boolean = config.getMetaThreadStatus(profile.login) == Configuration.MetaThreadStatus.USE_UI_FLAG
                LOG.i("Supported: $supported, enabled in config: $isEnabled")
                if (!supported || !isEnabled) {
                    return false
                }
            }
            MetaThreadType.TO_MYSELF -> {
                // Unlike the other branch, this support check also receives the context.
                val supported: Boolean = checker.isFeatureSupported(MetaThreadFeature.TO_MYSELF_META_THREAD, context)
                val isEnabled = config.toMyselfMetaThreadConfig.isEnabled
                LOG.i("Supported: $supported, enabled in config: $isEnabled")
                if (!supported || !isEnabled) {
                    return false
                }
            }
        }
        // Reached only when the matched branch found both support and the config flag true.
        return true
    }

    companion object {
        private val LOG = Log.getLog(
            SmartSortManagerImpl::class.java
        )
    }
}

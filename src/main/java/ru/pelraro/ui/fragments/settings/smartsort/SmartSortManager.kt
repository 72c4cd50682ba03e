package ru.pelraro.ui.fragments.settings.smartsort

import ru.pelraro.data.entities.MailboxProfile

/**
 * Which meta-thread types the smart sort settings offer.
 */
interface SmartSortManager {
    fun isFolderAvailable(folderId: Long): Boolean
    fun isMetaThreadAvailable(type: MetaThreadType, profile: MailboxProfile): Boolean
}

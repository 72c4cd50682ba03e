package ru.pelraro.ui.fragments.settings.smartsort

/**
 * The smart sort flags kept on the device, per meta-thread type and account.
 */
interface MetaThreadPreferences {
    fun setShowInFoldersOnly(type: MetaThreadType, login: String, value: Boolean)
    fun setEnabled(type: MetaThreadType, login: String, value: Boolean)
    fun isEnabled(type: MetaThreadType, login: String): Boolean
    fun isShowInFoldersOnly(type: MetaThreadType, login: String): Boolean
}

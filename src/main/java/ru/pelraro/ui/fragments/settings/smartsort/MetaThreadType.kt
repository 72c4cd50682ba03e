package ru.pelraro.ui.fragments.settings.smartsort

/**
 * The smart sort meta-threads: each groups one kind of letters in its own folder. The preference
 * keys are the prefix plus the account's login.
 */
enum class MetaThreadType(val folderId: Long, val isEnabledKeyPrefix: String, val isShowInFoldersKeyPrefix: String) {
    MAILINGS(500100L, "prefs_key_meta_threads_enabled_value_", "prefs_key_meta_threads_folders_only_value_"),
    SOCIALS(500101L, "prefs_key_meta_threads_social_enabled_value_", "prefs_key_meta_threads_social_folders_only_value_"),
    NEWS(500102L, "prefs_key_meta_threads_news_enabled_value_", "prefs_key_meta_threads_news_folders_only_value_"),
    TO_MYSELF(500103L, "prefs_key_meta_threads_to_myself_enabled_value_", "prefs_key_meta_threads_to_myself_folders_only_value_")
}

/*
 * Lists the appearance screen's rows; each constant's ordinal follows its place here,
 * PORTAL_MODE_TOGGLE 0 through PRIVACY 9.
 */
package ru.pelraro.ui.fragments.settings.appearance

/**
 * The rows of the appearance settings.
 */
enum class AppearanceSettingsItems {
    PORTAL_MODE_TOGGLE,
    PORTAL_APPS_CHOOSER,
    DARK_THEME,
    THEME_PICKER,
    AVATAR_IN_MESSAGE_LIST,
    MESSAGE_SNIPPETS,
    THREADS_CHECKBOX,
    SMART_SORT,
    THREADS_SCREEN,
    PRIVACY
}

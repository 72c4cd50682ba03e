package ru.pelraro.ui.settings

import ru.pelraro.auth.AccountManagerWrapper

/**
 * For which accounts an account setting (such as the filters) is offered: ALL offers it for every
 * account the device holds.
 */
enum class VisibilityController {
    ALL;

    fun isEnabled(accountManager: AccountManagerWrapper, login: String?): Boolean =
        login != null && accountManager.accounts.any { it.name == login }
}

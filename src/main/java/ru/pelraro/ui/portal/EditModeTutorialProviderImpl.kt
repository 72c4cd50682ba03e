package ru.pelraro.ui.portal

import ru.pelraro.ui.fragments.tutorial.editmode.EditModeTutorialProvider

/**
 * Provides the edit mode tutorial of the mail list in the portal.
 */
class EditModeTutorialProviderImpl : EditModeTutorialProvider

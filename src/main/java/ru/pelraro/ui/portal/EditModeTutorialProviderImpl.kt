package ru.pelraro.ui.portal

import ru.pelraro.ui.fragments.tutorial.TutorialCallbacks.EditModeTutorialProvider

/**
 * Provides the edit mode tutorial of the mail list in the portal. The portal shows no pulsar of its
 * own over the list (the list's tutorial delegate draws its own).
 */
class EditModeTutorialProviderImpl : EditModeTutorialProvider {
    override fun isPulsarShown(): Boolean = false
}

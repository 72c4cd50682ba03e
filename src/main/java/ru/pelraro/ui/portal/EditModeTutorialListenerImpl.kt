package ru.pelraro.ui.portal

import ru.pelraro.ui.TutorialListenerBase

/**
 * Listens to the edit mode tutorial of the mail list in the portal.
 */
class EditModeTutorialListenerImpl : TutorialListenerBase

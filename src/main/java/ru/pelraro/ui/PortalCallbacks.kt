package ru.pelraro.ui

/**
 * What the mail app asks of the portal hosting it: to attach its bottom toolbar.
 */
interface PortalCallbacks {
    fun attachBottomToolbar()
}

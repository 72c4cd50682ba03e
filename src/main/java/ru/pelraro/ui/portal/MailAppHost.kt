package ru.pelraro.ui.portal

/**
 * The screen hosting the mail app in the portal: it takes the mail app in or out and tells its
 * orientation.
 */
interface MailAppHost : PortalSupport, PortalToolbarHost, PortalBarsController {
    fun setMailAppEnabled(mailsEnabled: Boolean)

    fun getOrientation(): Int
}

package ru.pelraro.ui.portal

/**
 * The screen hosting the mail app in the portal: it takes the mail app in or out, tells its
 * orientation, and puts up the list's toolbar, folder and bars as the list asks.
 */
interface MailAppHost : PortalSupport, PortalToolbarHost, PortalBarsController {
    fun setMailAppEnabled(mailsEnabled: Boolean)

    fun getOrientation(): Int
}

package ru.pelraro.ui.portal.presenter

/**
 * The presenter of the mail app in the portal; it lives as long as it answers the portal's auth
 * failures.
 */
interface MailPortalPresenter

package ru.pelraro.portal.app.adapter.listener

/** Hears the portal host's events for an app's presenter. */
class PortalPresenterListener(val presenter: Any)

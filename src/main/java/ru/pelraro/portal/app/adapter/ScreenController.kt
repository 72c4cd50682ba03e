package ru.pelraro.portal.app.adapter

import android.view.View
import ru.pelraro.portal.app.adapter.listener.PortalPresenterListener
import ru.pelraro.portal.app.adapter.toolbar.PortalToolbarListener

/**
 * The portal host's control of an app's screen, by the app's key: the toolbar the app puts in the
 * portal's toolbar area, and the app's presenter while the app is shown.
 */
interface ScreenController {
    fun attach(key: String, toolbar: View, listener: PortalToolbarListener)

    fun register(key: String, presenter: PortalPresenterWrapper, listener: PortalPresenterListener)

    fun release(key: String)

    fun pause(key: String)
}

/** An app's presenter as the portal host keeps it. */
class PortalPresenterWrapper(val presenter: Any)

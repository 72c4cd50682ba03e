package ru.pelraro.portal.kit.activity

import android.view.View
import android.view.ViewGroup
import ru.pelraro.portal.app.adapter.PortalPresenterWrapper
import ru.pelraro.portal.app.adapter.ScreenController
import ru.pelraro.portal.app.adapter.listener.PortalPresenterListener
import ru.pelraro.portal.app.adapter.toolbar.PortalToolbarListener
import ru.pelraro.portal.kit.PortalKit
import ru.pelraro.portal.kit.toolbar.ToolbarController

/**
 * The portal's control of an app's screen, by the app's key (its portal app id): the attached
 * toolbar goes into the portal's toolbar area while that app is shown, told through its callbacks
 * each time it is put up (search shown, as on the portal's toolbars); pause and release take it down.
 */
internal class PortalScreenController(private val host: AppHost) : ScreenController {

    private val toolbars = HashMap<String, View>()
    private val presenters = HashMap<String, Pair<PortalPresenterWrapper, PortalPresenterListener>>()

    override fun attach(key: String, toolbar: View, listener: PortalToolbarListener) {
        toolbars[key] = toolbar
        host.setToolbar(key, toolbar, object : ToolbarController.Binder {
            override fun bind() = listener.onSearchVisibilityChanged(true)
        })
    }

    /** The screen is back: its toolbar is put up again when its app is the one shown. */
    override fun register(key: String, presenter: PortalPresenterWrapper, listener: PortalPresenterListener) {
        presenters[key] = presenter to listener
        if (PortalKit.getActiveAppId() == key && toolbars[key]?.parent == null) {
            host.getToolbarController()?.show(key)
        }
    }

    override fun release(key: String) {
        presenters.remove(key)
        takeDown(key)
    }

    override fun pause(key: String) = takeDown(key)

    private fun takeDown(key: String) {
        val toolbar = toolbars[key] ?: return
        (toolbar.parent as? ViewGroup)?.removeView(toolbar)
    }
}

package ru.pelraro.portal.kit.toolbar

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar

/**
 * The portal's toolbar area: each app sets its toolbar view, and the area shows the one of the app
 * shown, bound anew each time it is put up.
 */
class ToolbarController(private val container: ViewGroup) {

    /** Sets up a toolbar view when the portal puts it up. */
    interface Binder {
        fun bind()
    }

    private val toolbars = HashMap<String, Pair<View, Binder>>()
    private var shownAppId: String? = null

    fun setToolbar(appId: String, view: View, binder: Binder) {
        toolbars[appId] = view to binder
        if (appId == shownAppId) {
            show(appId)
        }
    }

    fun show(appId: String) {
        shownAppId = appId
        container.removeAllViews()
        val (view, binder) = toolbars[appId] ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        binder.bind()
    }

    /** Closes an expanded action view (such as search) of the shown toolbar. */
    fun collapse() {
        val view = toolbars[shownAppId ?: return]?.first ?: return
        (view as? Toolbar ?: view.findViewById<View>(com.my.mail.R.id.toolbar) as? Toolbar)?.collapseActionView()
    }
}

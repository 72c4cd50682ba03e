package com.vk.superapp.browser.internal.delegates.presenters

import com.vk.superapp.api.dto.app.WebApiApplication
import com.vk.superapp.browser.internal.delegates.VkUiView
import com.vk.superapp.browser.internal.utils.statusbar.StatusNavBarController

/** The mini app's state behind its screen: which app, its error and redirect marks, who hears it open. */
open class VkUiPresenter(override val view: VkUiView, private val provider: VkUiDataProvider) : VkUiView.Presenter {

    override val app: WebApiApplication? get() = provider.app
    override val appId: Long get() = provider.appId
    override val isApp: Boolean get() = provider.app != null
    override val isHtmlGame: Boolean get() = provider.isHtmlGame
    override var statusNavBarController: StatusNavBarController? = null

    /** Set while the page goes through a redirect the links handler must not take. */
    var isRedirect: Boolean = false
    var isInErrorState: Boolean = false
    val openAppListeners = mutableListOf<VkUiView.OnOpenAppListener>()

    override fun requireApp(): WebApiApplication = provider.app ?: throw IllegalStateException("Not an app: $appId")
}

/** An HTML game's presenter: remembers whether the last url was a login page. */
class VkHtmlGamePresenter(view: VkUiView, provider: VkUiDataProvider) : VkUiPresenter(view, provider) {
    var lastUrlIsLogin: Boolean = false
}

/*
 * Combines the animator and toolbar-container hosts with the toolbar's delegate, configuration,
 * controller, tag and inner scroll delegate. The delegate and controller may be null; the
 * configuration and animator may not.
 */
package ru.pelraro.ui

import ru.pelraro.portal.kit.toolbar.ToolbarController
import ru.pelraro.toolbars.animation.ToolBarAnimator
import ru.pelraro.ui.fragments.view.toolbar.theme.ToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbarhost.delegate.ToolbarDelegate

/**
 * A screen whose toolbar its parts set up and animate.
 */
interface ToolbarHost : ToolBarAnimatorHost, ToolbarContainerHost {
    fun getToolbarDelegate(): ToolbarDelegate?

    fun getToolbarConfiguration(): ToolbarConfiguration

    fun getToolbarController(): ToolbarController?

    fun setToolbarTag(mailsTag: String?)

    /**
     * Narrows the inherited getter to a non-null ToolBarAnimator.
     */
    override fun getToolBarAnimator(): ToolBarAnimator

    fun getInnerScrollListenerDelegate(): ToolBarAnimator.InnerScrollListenerDelegate
}

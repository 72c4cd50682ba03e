package ru.pelraro.portal.app.adapter.toolbar

/** Told by the portal when a hosted screen's toolbar must show or hide search, or change its text colours. */
interface PortalToolbarListener {
    fun onSearchVisibilityChanged(visible: Boolean)

    fun onTextColorChanged(mainTextColorRes: Int, additionalTextColorResId: Int)
}

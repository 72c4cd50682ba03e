package com.vk.superapp.browser.ui.router

/** The user's answer to a mini app's permission request. */
interface VkWebAppPermissionCallback {
    fun onPermissionsGranted(scopes: List<String>)

    fun onAccessDenied()

    fun onPermissionsError(throwable: Throwable)
}

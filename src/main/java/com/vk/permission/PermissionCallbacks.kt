/*
 * Holds requested permissions with optional grant and denial callbacks plus a rationale string
 * resource.
 */
package com.vk.permission

import androidx.annotation.StringRes

internal class PermissionCallbacks(
    val permissions: Array<String>,
    val positiveCallback: (() -> Unit)?,
    val negativeCallback: ((List<String>) -> Unit)?,
    @StringRes
    val rationaleSettingsResId: Int = 0
)

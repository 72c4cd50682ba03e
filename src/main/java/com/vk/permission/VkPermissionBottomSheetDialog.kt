package com.vk.permission

import androidx.annotation.DrawableRes
import com.vk.core.ui.bottomsheet.VkConfirmationBottomSheetDialog

/** The sheet that tells why a permission is asked for before the system asks. */
class VkPermissionBottomSheetDialog : VkConfirmationBottomSheetDialog() {
    companion object {
        fun create(@DrawableRes icon: Int, title: String, subtitle: String) =
            VkPermissionBottomSheetDialog().apply { setContent(icon, title, subtitle) }
    }
}

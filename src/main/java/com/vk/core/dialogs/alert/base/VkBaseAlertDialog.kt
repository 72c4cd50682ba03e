package com.vk.core.dialogs.alert.base

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The kit's alert dialog: the platform's, in the kit's theme (the context given). */
class VkBaseAlertDialog {
    open class Builder(context: Context) : AlertDialog.Builder(context)
}

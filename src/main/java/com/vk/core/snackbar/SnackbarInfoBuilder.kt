/*
 * Collects an optional title, message, icon and tap handler, and on create() puts them into a
 * TitledContentView wrapped in a VkSnackbar built with the same theme flag; show() builds a new
 * snackbar and shows it in one step.
 */
package com.vk.core.snackbar

import android.content.Context
import androidx.annotation.DrawableRes

class SnackbarInfoBuilder @JvmOverloads constructor(
    val context: Context,
    private val isDarkTheme: Boolean = false
) {

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    @DrawableRes
    private var icon: Int? = null
    private var onTapListener: (() -> Boolean)? = null

    /**
     * Устанавливает наименование снакбара.
     */
    fun setTitle(title: CharSequence) = apply { this.title = title }

    fun setMessage(message: CharSequence) = apply { this.message = message }

    fun setIcon(@DrawableRes iconId: Int) = apply { this.icon = iconId }

    fun setOnTapListener(block: () -> Boolean) = apply { onTapListener = block }

    /**
     * Only fields that were set are applied, and each call builds a fresh snackbar from the
     * builder's current values.
     */
    fun create(): VkSnackbar {
        // create Content
        val content = TitledContentView(context).also { view ->
            title?.let { view.setTitle(it) }
            message?.let { view.setMessage(it) }
            icon?.let { view.setIcon(it) }
        }

        // create snackbar
        val builder = VkSnackbar.Builder(context, isDarkTheme)
        builder.setContentView(content)

        // The same 7000 is passed as the show duration no matter what was set on this builder.
        builder.setShowDuration(7000)

        onTapListener?.let { builder.onTapListener(it) }

        return builder.create()
    }

    fun show() = create().show()
}

package com.vk.superapp.browser.internal.utils.statusbar

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import com.vk.superapp.browser.internal.data.StatusNavBarConfig

/** Applies the bars' look a page asked for to the fragment's window, and again when asked to. */
open class StatusNavBarController(protected val fragment: Fragment) {

    fun interface OnChangeListener {
        fun onChange(config: StatusNavBarConfig)
    }

    var config: StatusNavBarConfig? = null
        private set
    var listener: OnChangeListener? = null

    fun setConfig(config: StatusNavBarConfig) {
        this.config = config
        reapplyConfig()
        listener?.onChange(config)
    }

    fun reapplyConfig() {
        val config = config ?: return
        val window = fragment.activity?.window ?: return
        config.statusBarColor?.let { window.statusBarColor = it }
        applyIcons(window.decorView, config.isLightStatusBar)
    }

    protected open fun applyIcons(decorView: View, light: Boolean) {
    }
}

/** From Android 6 the status bar icons can be dark on a light bar. */
@RequiresApi(Build.VERSION_CODES.M)
class StatusNavBarControllerApi23(fragment: Fragment) : StatusNavBarController(fragment) {
    @Suppress("DEPRECATION")
    override fun applyIcons(decorView: View, light: Boolean) {
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

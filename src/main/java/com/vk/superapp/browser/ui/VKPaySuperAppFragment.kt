package com.vk.superapp.browser.ui

import android.os.Bundle
import com.vk.superapp.api.core.SuperappApiCore

/** VK Pay's own pages (vkpay/{action}?aid=...) in the browser; for a result, the page's answer closes it. */
class VKPaySuperAppFragment : VkBrowserFragment() {

    class Builder(private val path: String) {
        private var forResult = false

        fun forResult() = apply { forResult = true }

        fun buildArgs(): Bundle = createArgs("https://${SuperappApiCore.staticHost}/$path").apply {
            putBoolean("for_result", forResult)
        }
    }
}

package com.vk.superapp.browser.ui

import android.content.Intent

/** The mini-app browser's view; its callbacks tell the host fragment of the page's progress and results. */
class VkBrowserView {

    interface OnWebCallback {
        fun onWebLoadingError()

        /** The friends picker's result (its "result_ids"). */
        fun onWebFriendSelectResult(data: Intent?)

        fun onWebIdentityContext(data: Intent?)

        fun onWebPostResult(resultCode: Int, data: Intent?)
    }
}

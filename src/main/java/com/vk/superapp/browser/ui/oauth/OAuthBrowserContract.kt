package com.vk.superapp.browser.ui.oauth

import android.app.Activity
import android.content.Intent

/** An external service's OAuth started from a mini app, activating the service for the VK account. */
interface OAuthBrowserContract {

    interface View {
        /** The flow ended: the service was activated, or not. */
        fun onEndOAuthFlow(success: Boolean)
    }

    interface Presenter {
        fun openOAuthFlow(activity: Activity)
        /** True when the result was the flow's. */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
        fun detachView()
    }
}

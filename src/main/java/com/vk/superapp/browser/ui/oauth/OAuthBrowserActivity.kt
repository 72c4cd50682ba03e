/*
 * Runs one external service's OAuth flow for the browser and returns only RESULT_OK or
 * RESULT_CANCELED. The service travels as its enum name in the intent. The presenter starts the
 * flow on first creation and is handed every activity result. onEndOAuthFlow sets the result and
 * finishes, and VkBrowserView reads that result under REQUEST_CODE.
 */
package com.vk.superapp.browser.ui.oauth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.auth.oauth.VkOAuthManager
import com.vk.auth.oauth.VkOAuthService

/** Runs an external service's OAuth for the browser; its result (OK or cancelled) tells whether the service was activated. */
class OAuthBrowserActivity : Activity(), OAuthBrowserContract.View {

    companion object {
        private const val KEY_SERVICE = "oauth_service"
        /**
         * VkBrowserView.onActivityResult compares against this value to answer OAUTH_ACTIVATE.
         */
        const val REQUEST_CODE = 118

        fun startForBrowser(fragment: Fragment, service: VkOAuthService) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), OAuthBrowserActivity::class.java).putExtra(KEY_SERVICE, service.name),
                REQUEST_CODE
            )
        }
    }

    private lateinit var presenter: OAuthBrowserContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to VK; a name that is not an enum constant makes valueOf
        // throw IllegalArgumentException.
        val service = VkOAuthService.valueOf(intent.getStringExtra(KEY_SERVICE) ?: VkOAuthService.VK.name)
        presenter = OAuthBrowserPresenter(service, VkOAuthManager(this, listOf(service)), this)
        // The presenter is rebuilt on every creation, but the flow starts only the first time, so
        // recreation does not open it twice.
        if (savedInstanceState == null) presenter.openOAuthFlow(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result the presenter does not claim ends the flow as a failure, giving
        // RESULT_CANCELED.
        if (!presenter.onActivityResult(requestCode, resultCode, data)) onEndOAuthFlow(false)
    }

    override fun onEndOAuthFlow(success: Boolean) {
        setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}

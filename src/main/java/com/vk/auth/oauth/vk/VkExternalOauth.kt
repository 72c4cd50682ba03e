package com.vk.auth.oauth.vk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/** The VK app's sign-in address for this app: the given page with the request's uuid and redirect. */
class VkExternalAuthUriBuilder(private val url: String) {
    private var uuid: String? = null
    private var redirectUrl: String? = null

    fun uuid(uuid: String) = apply { this.uuid = uuid }
    fun redirectUrl(redirectUrl: String) = apply { this.redirectUrl = redirectUrl }

    fun build(): Uri = Uri.parse(url).buildUpon()
        .appendQueryParameter("uuid", uuid)
        .appendQueryParameter("redirect_uri", redirectUrl)
        .build()
}

/** What the VK app gave back: the user and a silent token, a failure, or nothing of its own. */
sealed class VkExternalOauthResult {
    class Success(
        val userId: Int,
        val uuid: String,
        val token: String,
        val expireTime: Long,
        val firstName: String,
        val lastName: String,
        val avatar: String?,
        val phone: String?
    ) : VkExternalOauthResult()

    class Fail(val error: String?) : VkExternalOauthResult()
    object Invalid : VkExternalOauthResult()
}

/**
 * Sign-in through the VK app: it opens the VK app's page for the app's redirect, and reads the user
 * and silent token the VK app sends back to the activity's result.
 */
object VkExternalOauthManager {
    private const val REQUEST_CODE = 4513

    fun getVkExternalRedirectUrl(context: Context): String = "vk${context.packageName}://vk_external_auth"

    fun startAuth(activity: Activity, builder: VkExternalAuthUriBuilder) {
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, builder.build()), REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): VkExternalOauthResult {
        if (requestCode != REQUEST_CODE) return VkExternalOauthResult.Invalid
        val token = data?.getStringExtra("silent_token")
        if (resultCode != Activity.RESULT_OK || data == null || token == null) return VkExternalOauthResult.Fail(data?.getStringExtra("error"))
        return VkExternalOauthResult.Success(
            userId = data.getIntExtra("user_id", 0),
            uuid = data.getStringExtra("uuid").orEmpty(),
            token = token,
            expireTime = data.getLongExtra("expire_time", 0),
            firstName = data.getStringExtra("first_name").orEmpty(),
            lastName = data.getStringExtra("last_name").orEmpty(),
            avatar = data.getStringExtra("avatar"),
            phone = data.getStringExtra("phone")
        )
    }
}

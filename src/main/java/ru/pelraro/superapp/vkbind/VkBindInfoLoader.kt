/*
 * Gets a mail account's VK binding either from the server or from the stored auth session result,
 * wrapping the outcome in BindResult. loadBindInfo reads the mail OAuth token from AccountManager,
 * sends VkAccessTokenRequest with it, and maps the command status through BindResultMapper.
 */
package ru.pelraro.superapp.vkbind

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import ru.pelraro.auth.AuthSessionHolder
import ru.pelraro.mailbox.cmd.CommandContextProvider
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.superapp.R
import ru.pelraro.superapp.vkbind.VkAccessTokenCommand.VkAccessTokenResult

class VkBindInfoLoader(private val context: Context) {

    private val commandFactory = CommandContextProvider.getDefault()

    private fun getAuthToken(account: String): String {
        // If AccountManager has no cached token, an empty string is used and the request is still
        // sent.
        return AccountManager.get(context)
            .peekAuthToken(Account(account, "ru.pelraro"), "ru.pelraro.oauth2.access") ?: ""
    }

    fun loadBindInfo(account: String): ObservableFuture<BindResult<BindInfo?>> {
        val authToken = getAuthToken(account)
        // The X-Mobile-App header value comes from the auth_csrf_header string resource.
        val params = VkAccessTokenRequest.VkAccessTokenParams(authToken, context.resources.getString(R.string.auth_csrf_header))
        return VkAccessTokenRequest(context, params).execute(commandFactory)
            .map(BindResultMapper(account))
    }

    fun createBindInfo(login: String): BindResult<BindInfo> {
        // createBindInfo makes no request; it reads whatever result the current AuthSession holds,
        // and anything other than a SuccessResponse, including null, gives Fail.
        val result = AuthSessionHolder.AuthSession.getResult()

        return if (result is VkAccessTokenResult.SuccessResponse) {
            val token = result.token
            val vkId = result.vkId
            BindResult.Success(BindInfo(login, vkId, token))
        } else {
            BindResult.Fail("")
        }
    }

    /**
     * The out variance lets a result built for BindInfo serve where a BindResult of BindInfo? is
     * expected.
     */
    sealed class BindResult<out T> {
        data class Success<T>(val bindInfo: T) : BindResult<T>()
        data class Fail<T>(val error: String) : BindResult<T>()
    }

    class BindResultMapper(private val account: String) : ObservableFuture.Mapper<Any?, BindResult<BindInfo?>> {

        override fun map(result: Any?): BindResult<BindInfo?> {
            // An OK status carrying an ErrorResponse or BadLoginResponse maps to Success(null),
            // meaning no binding exists. An OK status without data maps to Fail("No data"), and
            // any other status maps to Fail.
            return when (result) {
                is CommandStatus.OK<*> -> {
                    if (result.hasData()) {
                        val data = result.data
                        if (data is VkAccessTokenResult.SuccessResponse) {
                            BindResult.Success(
                                BindInfo(account, data.vkId, data.token)
                            )
                        } else {
                            BindResult.Success(null)
                        }
                    } else {
                        BindResult.Fail("No data")
                    }
                }
                else -> {
                    BindResult.Fail("")
                }
            }
        }
    }
}

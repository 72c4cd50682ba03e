/*
 * Sends the OAuth agent request to authUri with extra GET parameters simple=1 and an oauth2 flag.
 * When the request returns OK and an email was supplied, the result is wrapped as SOCIAL_AUTH_OK
 * carrying that email, which AuthCommandFactory.processSendAgentCommand later unpacks. Without an
 * email the plain status passes through.
 */
package ru.pelraro.auth.request

import android.content.Context
import ru.pelraro.auth.AuthenticatorConfig
import ru.pelraro.data.cmd.server.AuthCommandStatus
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.HostProvider
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.V, logTag = "VKOauth2SendAgentRequest")
class VkOauth2SendAgentRequest(context: Context, hostProvider: HostProvider, authUri: String, val email: String = "") : OAuthRequest(context, Params(context), hostProvider, authUri) {

    override fun getResult(): Any {
        val requestResult = super.getResult()
        return when {
            requestResult is CommandStatus.OK<*> && email.isNotEmpty() -> AuthCommandStatus.SOCIAL_AUTH_OK(email, super.getResult())
            else -> requestResult
        }
    }

    class Params(context: Context) : OAuthSendAgentCommand.Params(context) {
        @Param(method = HttpMethod.GET, name = "simple")
        private val simple = 1

        @Param(method = HttpMethod.GET, name = "oauth2")
        private val oauth2 = if (AuthenticatorConfig.getInstance().isOAuth2Enabled) 1 else 0
    }
}

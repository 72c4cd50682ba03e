/*
 * Extends the base code-step params with a "login_hint" POST field beside login, client_id and
 * scope. Parsing the answer into a code and login is left to the base.
 */
package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.network.HostProvider;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;

/** The code step of a login that carries the server's login hint. */
public class LoginWithHintRequest extends BaseOAuthLoginRequest<LoginWithHintRequest.HintParams> {
    public LoginWithHintRequest(Context context, HostProvider hostProvider, String login, OAuthClientParams oAuthParams, String hint) {
        super(context, hostProvider, new HintParams(login, oAuthParams, hint));
    }

    public static class HintParams extends Params {
        @Param(method = HttpMethod.POST, name = "login_hint")
        private final String hint;

        /**
         * The hint is stored as given, null included.
         */
        HintParams(String login, OAuthClientParams oAuthParams, String hint) {
            super(login, oAuthParams);
            this.hint = hint;
        }
    }
}

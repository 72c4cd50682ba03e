/*
 * Extends the base code-step params with an "expires" POST field, so the same code request also
 * sends the wanted expiry. The base parses the answer into its code and login.
 */
package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.network.HostProvider;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;

/** The code step of a login whose token must expire at the given time (epoch seconds). */
public class ExtraLoginRequest extends BaseOAuthLoginRequest<ExtraLoginRequest.ExpiryParams> {
    public ExtraLoginRequest(Context context, HostProvider hostProvider, String login, Long expiry, OAuthClientParams oAuthParams) {
        super(context, hostProvider, new ExpiryParams(login, oAuthParams, expiry));
    }

    public static class ExpiryParams extends Params {
        @Param(method = HttpMethod.POST, name = "expires")
        private final Long expiry;

        /**
         * The expiry is a boxed Long and may be null.
         */
        ExpiryParams(String login, OAuthClientParams oAuthParams, Long expiry) {
            super(login, oAuthParams);
            this.expiry = expiry;
        }
    }
}

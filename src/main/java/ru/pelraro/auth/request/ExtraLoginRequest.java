package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.OAuthParams2;
import ru.pelraro.network.HostProvider;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;

/** The code step of a login whose token must expire at the given time (epoch seconds). */
public class ExtraLoginRequest extends BaseOAuthLoginRequest<ExtraLoginRequest.ExpiryParams> {
    public ExtraLoginRequest(Context context, HostProvider hostProvider, String login, Long expiry, OAuthParams2 oAuthParams) {
        super(context, hostProvider, new ExpiryParams(login, oAuthParams, expiry));
    }

    public static class ExpiryParams extends Params {
        @Param(method = HttpMethod.POST, name = "expires")
        private final Long expiry;

        ExpiryParams(String login, OAuthParams2 oAuthParams, Long expiry) {
            super(login, oAuthParams);
            this.expiry = expiry;
        }
    }
}

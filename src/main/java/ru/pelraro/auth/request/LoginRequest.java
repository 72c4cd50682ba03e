package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.network.HostProvider;

/** The code step of a login with login and password. */
public class LoginRequest extends BaseOAuthLoginRequest<BaseOAuthLoginRequest.Params> {
    public LoginRequest(Context context, HostProvider hostProvider, String login, OAuthClientParams oAuthParams) {
        super(context, hostProvider, new Params(login, oAuthParams));
    }
}

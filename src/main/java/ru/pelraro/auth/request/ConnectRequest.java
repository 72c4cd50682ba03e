package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.network.HostProvider;
import ru.pelraro.network.PathSegments;

/** The code step of a registration: the account is made with the given password, then signed in. */
@PathSegments(pathSegments = {"api", "v1", "oauth2", "connect"})
public class ConnectRequest extends BaseOAuthLoginRequest<BaseOAuthLoginRequest.Params> {
    public ConnectRequest(Context context, HostProvider hostProvider, String login, OAuthClientParams oAuthParams) {
        super(context, hostProvider, new Params(login, oAuthParams));
    }
}

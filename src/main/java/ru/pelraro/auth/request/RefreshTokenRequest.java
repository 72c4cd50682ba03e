package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.network.HostProvider;

/** The token refresh: the refresh token kept with an account gives a new access token. */
public class RefreshTokenRequest extends TokenRequest {
    public RefreshTokenRequest(Context context, HostProvider hostProvider, String refreshToken, String clientId) {
        super(context, hostProvider, Params.ofRefreshToken(refreshToken, clientId));
    }
}

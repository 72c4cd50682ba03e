package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.network.HostProvider;

/** The token step of a login with a set expiry: the code of the first step gives the access token. */
public class ExtraLoginTokenRequest extends TokenRequest {
    public ExtraLoginTokenRequest(Context context, HostProvider hostProvider, String code) {
        super(context, hostProvider, Params.ofCode(code));
    }
}

package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.network.HostProvider;

/** The token step of a registration: the code of the first step gives the access token. */
public class ConnectTokenRequest extends TokenRequest {
    public ConnectTokenRequest(Context context, HostProvider hostProvider, String code) {
        super(context, hostProvider, Params.ofCode(code));
    }
}

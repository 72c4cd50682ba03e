package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.network.HostProvider;

/**
 * A request run at the second step of a login (see AuthExecutor.runTokenRequest).
 */
public abstract class AuthRequestBase extends BaseRequest<Object, Object> {
    protected AuthRequestBase(Context context, Object params, HostProvider hostProvider) {
        super(context, params, hostProvider);
    }
}

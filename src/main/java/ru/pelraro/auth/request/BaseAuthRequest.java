package ru.pelraro.auth.request;

import android.content.Context;

/**
 * An auth request whose host comes from its class's HostConfig.
 */
public abstract class BaseAuthRequest<P, R> extends BaseRequest<P, R> {
    protected BaseAuthRequest(Context context, P params) {
        super(context, params, null);
    }
}

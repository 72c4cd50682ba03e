package ru.pelraro.auth.request;

import android.content.Context;

import ru.pelraro.network.HostProvider;
import ru.pelraro.network.NetworkCommand;

/**
 * A request to the mail account server with params P, whose successful answer becomes R.
 */
public abstract class BaseRequest<P, R> extends NetworkCommand<P, R> {
    protected BaseRequest(Context context, P params, HostProvider hostProvider) {
        super(context, params, hostProvider);
    }
}

/*
 * Runs the login command and the token command. The login command sends the password from the
 * extras. The token command, when it succeeds, writes its access token, refresh token and expiry
 * back into the same Bundle. Callers then read those extras to finish the sign-in.
 */
package ru.pelraro.auth;

import android.accounts.AccountManager;
import android.os.Bundle;

import ru.pelraro.auth.request.AuthRequestBase;
import ru.pelraro.auth.request.BaseRequest;
import ru.pelraro.auth.request.TokenRequest;
import ru.pelraro.mailbox.cmd.CommandContextProvider;
import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Runs the two steps of a login on the calling thread: the login step with the password of the
 * extras, the token step putting the token it gets into the extras.
 */
public final class AuthExecutor {
    /**
     * BaseAuthActivity keeps the value stored under this key as the account's user data.
     */
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_EXPIRES_IN = "access_token_expired_time";

    private AuthExecutor() {
    }

    /**
     * Whatever perform returns, the caller gets a CommandStatus, because any other object is
     * wrapped as its ERROR data. With null extras or no KEY_PASSWORD, no password parameter is
     * added.
     */
    public static CommandStatus<?> runLoginRequest(BaseRequest<?, ?> command, Bundle extras) {
        String password = extras == null ? null : extras.getString(AccountManager.KEY_PASSWORD);
        if (password != null) command.addPostParam("password", password);
        Object result = command.perform(CommandContextProvider.getDefault());
        return result instanceof CommandStatus ? (CommandStatus<?>) result : new CommandStatus.ERROR<>(result);
    }

    /**
     * The extras change only on an OK result whose data is a Token. On any other result they stay
     * as they were, so callers test KEY_AUTHTOKEN to see whether it worked.
     */
    public static void runTokenRequest(AuthRequestBase command, Bundle extras) {
        Object result = command.perform(CommandContextProvider.getDefault());
        if (extras != null && result instanceof CommandStatus.OK && ((CommandStatus.OK<?>) result).getData() instanceof TokenRequest.Token) {
            putToken(extras, (TokenRequest.Token) ((CommandStatus.OK<?>) result).getData());
        }
    }

    /**
     * With a null refresh token, any refresh token already in the extras stays. The expiry is
     * always written.
     */
    static void putToken(Bundle extras, TokenRequest.Token token) {
        extras.putString(AccountManager.KEY_AUTHTOKEN, token.getAccessToken());
        if (token.getRefreshToken() != null) extras.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        extras.putLong(KEY_EXPIRES_IN, token.getExpiresIn());
    }
}

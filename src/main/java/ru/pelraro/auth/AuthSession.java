package ru.pelraro.auth;

import com.vk.auth.main.VkSilentTokenExchanger;
import com.vk.silentauth.SilentAuthInfo;

import ru.pelraro.mailbox.cmd.ObservableFuture;

/**
 * The current social sign-in session: the screen that starts it registers how a VK silent token is
 * exchanged; what the exchange and a bind receive is kept in {@link AuthSessionHolder}.
 */
public final class AuthSession {
    private static volatile TokenExchanger tokenExchanger;
    private static volatile boolean inProgress;

    private AuthSession() {
    }

    /** Exchanges a silent token for a VK access token (and the server's token result). */
    public abstract static class TokenExchanger {
        public abstract ObservableFuture<VkSilentTokenExchanger.Result> exchange(SilentAuthInfo authInfo);
    }

    public static void setTokenExchanger(TokenExchanger exchanger) {
        tokenExchanger = exchanger;
    }

    /** Starts a session: forgets the last one's results and runs the registered exchanger. */
    public static ObservableFuture<VkSilentTokenExchanger.Result> exchange(SilentAuthInfo authInfo) {
        TokenExchanger exchanger = tokenExchanger;
        if (exchanger == null) throw new IllegalStateException("no token exchanger registered");
        inProgress = true;
        AuthSessionHolder.setTokenResult(null);
        AuthSessionHolder.AuthSession.setResult(null);
        return exchanger.exchange(authInfo);
    }

    public static void onTokenReceived(Object result) {
        AuthSessionHolder.setTokenResult(result);
    }

    public static void onData(Object data) {
        AuthSessionHolder.AuthSession.setResult(data);
    }

    public static boolean isInProgress() {
        return inProgress;
    }

    /** Ends the session (its results stay readable). */
    public static void finish() {
        inProgress = false;
    }
}

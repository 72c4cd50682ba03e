package ru.pelraro.auth;

/**
 * What the current social sign-in session has received: the token result of the silent-token
 * exchange and the data of a bind. {@link ru.pelraro.auth.AuthSession} writes it, the commands
 * that go on from there read it.
 */
public final class AuthSessionHolder {
    private static volatile Object tokenResult;

    private AuthSessionHolder() {
    }

    public static Object getTokenResult() {
        return tokenResult;
    }

    static void setTokenResult(Object result) {
        tokenResult = result;
    }

    /** The bind data side of the session. */
    public static final class AuthSession {
        private static volatile Object result;

        private AuthSession() {
        }

        public static Object getResult() {
            return result;
        }

        static void setResult(Object data) {
            result = data;
        }
    }
}

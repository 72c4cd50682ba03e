package ru.pelraro.data.cmd.server;

import android.os.Bundle;

import ru.pelraro.mailbox.cmd.CommandStatus;

/**
 * Outcomes of the sign-in commands besides plain OK and ERROR.
 */
public class AuthCommandStatus<T> extends CommandStatus<T> {
    public AuthCommandStatus(T data) {
        super(data);
    }

    /** No mail account is bound to the social sign-in yet; the data holds what binding needs. */
    public static class BIND_ACCOUNT_REQUIRED extends AuthCommandStatus<Bundle> {
        public BIND_ACCOUNT_REQUIRED(Bundle data) {
            super(data);
        }
    }

    /** A social sign-in opened the mail session of EMAIL; the data is the request's own status. */
    public static class SOCIAL_AUTH_OK extends AuthCommandStatus<Object> {
        private final String email;

        public SOCIAL_AUTH_OK(String email, Object data) {
            super(data);
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }
}

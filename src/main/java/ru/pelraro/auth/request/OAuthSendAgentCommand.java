package ru.pelraro.auth.request;

import android.content.Context;

/**
 * The "send agent" request: opens the mail session that a social sign-in's auth URL stands for.
 */
public final class OAuthSendAgentCommand {
    private OAuthSendAgentCommand() {
    }

    /** Its parameters; subclasses add theirs as Param fields. */
    public static class Params {
        public Params(Context context) {
        }
    }
}

package ru.pelraro.auth;

import android.content.Context;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.R;

/**
 * The sign-in configuration: where the OAuth client parameters come from (the app's resources).
 */
public final class AuthConfig {
    private static final AuthConfig INSTANCE = new AuthConfig();
    private final Configuration configuration = new Configuration();

    private AuthConfig() {
    }

    public static AuthConfig get() {
        return INSTANCE;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public static final class Configuration {
        private final OAuthParamsFactory factory = new OAuthParamsFactory();

        public OAuthParamsFactory getOAuthParamsFactory() {
            return factory;
        }
    }

    /** The mail server's OAuth client of this app, the same for each account type it signs in. */
    public static final class OAuthParamsFactory implements OAuthParamsProvider {
        public OAuthClientParams create(String type, Context context) {
            return new OAuthClientParams(context.getString(R.string.auth_client_id), context.getString(R.string.auth_client_secret),
                    context.getString(R.string.auth_scope));
        }

        @Override
        public OAuthClientParams getOAuthParams(String type, Context context) {
            return create(type, context);
        }
    }
}

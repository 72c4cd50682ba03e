/*
 * Params can only be made through ofCode or ofRefreshToken, so grant_type always matches the one
 * credential field that is filled, and the fields are marked as POST parameters for the token
 * path. The JSON answer becomes a Token. prepareTokenFilter adds the access_token and
 * refresh_token JSON fields to the token constraints of the parent's LogFilter.
 */
package ru.pelraro.auth.request;

import android.content.Context;

import org.json.JSONObject;

import ru.pelraro.network.HostProvider;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.PathSegments;
import ru.pelraro.util.log.Formats;
import ru.pelraro.util.log.LogFilter;

/**
 * The token step: an authorization code (or a refresh token) gives an access token.
 */
@PathSegments(pathSegments = {"api", "v1", "oauth2", "token"})
public class TokenRequest extends AuthRequestBase {

    // Protected, so only subclasses build it, each choosing the factory for its grant:
    // RefreshTokenRequest uses ofRefreshToken, and the others use ofCode.
    protected TokenRequest(Context context, HostProvider hostProvider, Params params) {
        super(context, params, hostProvider);
    }

    @Override
    protected LogFilter prepareTokenFilter() {
        return super.prepareTokenFilter().addTokenConstraints(Formats.newJsonFormat("access_token"), Formats.newJsonFormat("refresh_token"));
    }

    @Override
    protected Token onPostExecuteRequest(Response resp) throws Exception {
        JSONObject body = new JSONObject(resp.getResponseBody());
        // access_token is required, and JSONException is thrown otherwise. refresh_token falls
        // back to null and expires_in to 0, so {"access_token":"a","expires_in":3600} gives
        // Token("a", null, 3600).
        return new Token(body.getString("access_token"), body.optString("refresh_token", null), body.optLong("expires_in", 0));
    }

    public static class Params {
        @Param(method = HttpMethod.POST, name = "grant_type")
        private final String grantType;
        @Param(method = HttpMethod.POST, name = "code")
        private final String code;
        @Param(method = HttpMethod.POST, name = "refresh_token")
        private final String refreshToken;
        @Param(method = HttpMethod.POST, name = "client_id")
        private final String clientId;

        /**
         * Code grants leave refreshToken and clientId null; ofRefreshToken leaves code null.
         */
        public static Params ofCode(String code) {
            return new Params("authorization_code", code, null, null);
        }

        public static Params ofRefreshToken(String refreshToken, String clientId) {
            return new Params("refresh_token", null, refreshToken, clientId);
        }

        private Params(String grantType, String code, String refreshToken, String clientId) {
            this.grantType = grantType;
            this.code = code;
            this.refreshToken = refreshToken;
            this.clientId = clientId;
        }
    }

    /** An access token, the refresh token that renews it, and its lifetime in seconds. */
    public static class Token {
        private final String accessToken;
        private final String refreshToken;
        /**
         * Seconds; 0 when the answer had no expires_in.
         */
        private final long expiresIn;

        public Token(String accessToken, String refreshToken, long expiresIn) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresIn = expiresIn;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getExpiresIn() {
            return expiresIn;
        }
    }
}

/*
 * Subclasses pick the params type and may carry their own path. The Params fields are marked as
 * POST parameters, and the base parses the JSON answer into a Result holding the authorization
 * code and the login the server reports.
 */
package ru.pelraro.auth.request;

import android.content.Context;

import org.json.JSONObject;

import ru.pelraro.OAuthClientParams;
import ru.pelraro.network.HostProvider;
import ru.pelraro.network.HttpMethod;
import ru.pelraro.network.Param;
import ru.pelraro.network.PathSegments;

/**
 * The first step of a login: the login (its password comes from the executor) and the OAuth client
 * give an authorization code.
 */
@PathSegments(pathSegments = {"api", "v1", "oauth2", "code"})
public abstract class BaseOAuthLoginRequest<P extends BaseOAuthLoginRequest.Params> extends BaseRequest<P, BaseOAuthLoginRequest.Result> {

    protected BaseOAuthLoginRequest(Context context, HostProvider hostProvider, P params) {
        super(context, params, hostProvider);
    }

    @Override
    protected Result onPostExecuteRequest(Response resp) throws Exception {
        JSONObject body = new JSONObject(resp.getResponseBody());
        // A missing "code" throws JSONException out of the request; a missing "login" becomes an
        // empty string.
        return new Result(body.getString("code"), body.optString("login", ""));
    }

    public static class Params {
        @Param(method = HttpMethod.POST, name = "login")
        private final String login;
        @Param(method = HttpMethod.POST, name = "client_id")
        private final String clientId;
        @Param(method = HttpMethod.POST, name = "scope")
        private final String scope;

        /**
         * A null oAuthParams leaves client_id and scope null.
         */
        public Params(String login, OAuthClientParams oAuthParams) {
            this.login = login;
            this.clientId = oAuthParams == null ? null : oAuthParams.getClientId();
            this.scope = oAuthParams == null ? null : oAuthParams.getScope();
        }
    }

    // The code is what the token requests take through TokenRequest.Params.ofCode.
    public static class Result {
        private final String code;
        private final String login;

        public Result(String code, String login) {
            this.code = code;
            this.login = login;
        }

        public String getCode() {
            return code;
        }

        public String getLogin() {
            return login;
        }
    }
}

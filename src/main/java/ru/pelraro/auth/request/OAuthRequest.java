package ru.pelraro.auth.request;

import android.content.Context;

import org.json.JSONObject;

import ru.pelraro.network.HostProvider;
import ru.pelraro.util.log.Formats;
import ru.pelraro.util.log.LogFilter;

/**
 * A request to an auth URI that the server handed out (absolute, so the host provider is not used
 * for its address). Its OK data is the answer's "body" object.
 */
public class OAuthRequest extends AuthRequestBase {
    private final String authUri;

    public OAuthRequest(Context context, OAuthSendAgentCommand.Params params, HostProvider hostProvider, String authUri) {
        super(context, params, hostProvider);
        this.authUri = authUri;
    }

    @Override
    protected String createUrl() {
        return authUri;
    }

    @Override
    protected LogFilter prepareTokenFilter() {
        return super.prepareTokenFilter().addTokenConstraints(Formats.newJsonFormat("access_token"), Formats.newJsonFormat("refresh_token"));
    }

    @Override
    protected JSONObject onPostExecuteRequest(Response resp) throws Exception {
        JSONObject json = new JSONObject(resp.getResponseBody());
        if (!"ok".equals(json.optString("status"))) throw new IllegalStateException(json.optString("code", "send agent failed"));
        return json.getJSONObject("body");
    }
}

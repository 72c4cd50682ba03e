package ru.pelraro.auth.request;

import android.content.Context;

import com.vk.silentauth.SilentAuthInfo;

import org.json.JSONObject;

import ru.pelraro.network.PathSegments;

/**
 * Asks the VK app of the device (its silent-auth provider, here on the app's server) for a silent
 * token of the VK profile signed in there.
 */
@PathSegments(pathSegments = {"vk", "silent_auth"})
public class VkSilentAuthInfoRequest extends BaseRequest<Object, SilentAuthInfo> {
    public VkSilentAuthInfoRequest(Context context) {
        super(context, null, null);
    }

    @Override
    protected SilentAuthInfo onPostExecuteRequest(Response resp) throws Exception {
        JSONObject body = new JSONObject(resp.getResponseBody());
        return new SilentAuthInfo(body.getString("silent_token"), body.getString("uuid"));
    }
}

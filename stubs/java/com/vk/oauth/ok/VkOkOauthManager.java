package com.vk.oauth.ok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.OkListener;
import stubs.oauth.ExternalSignInActivity;

/**
 * Stand-in for the kit's OK sign-in module (over the OK SDK, not served): the app's OK id and redirect
 * from its resources, and the sign-in page's result as the OK SDK gives it ({"code": ...}, or an error
 * JSON whose "activity_result" is -1 for a cancel).
 */
public class VkOkOauthManager {
    private VkOkOauthManager() {
    }

    public static String getAppId(Context context) {
        return context.getString(com.my.mail.R.string.vk_odnoklassniki_app_id);
    }

    public static String getOkRedirectUri(Context context) {
        return "okauth://ok" + getAppId(context);
    }

    public static boolean onOAuthCodeFlowResult(int requestCode, int resultCode, Intent data, OkListener listener) throws JSONException {
        if (requestCode != VkOkAuthActivity.REQUEST_CODE) return false;
        String code = data == null ? null : data.getStringExtra(ExternalSignInActivity.RESULT_CODE);
        if (resultCode == Activity.RESULT_OK && code != null) {
            listener.onSuccess(new JSONObject().put("code", code));
        } else {
            listener.onError(new JSONObject().put("activity_result", resultCode == Activity.RESULT_CANCELED ? -1 : resultCode).toString());
        }
        return true;
    }
}

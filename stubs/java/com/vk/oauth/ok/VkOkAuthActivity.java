package com.vk.oauth.ok;

import android.app.Activity;

import stubs.oauth.ExternalSignInActivity;

/**
 * Stand-in for the kit's OK sign-in module (over the OK SDK, not served): opens the OK sign-in page
 * (the shared stand-in page, over the stand-in server) for the app's OK id; the code comes back to
 * the activity's result.
 */
public class VkOkAuthActivity {
    static final int REQUEST_CODE = 4511;

    private VkOkAuthActivity() {
    }

    public static void startAuth(Activity activity, String appId, String appKey, String redirectUri) {
        activity.startActivityForResult(ExternalSignInActivity.intent(activity, "ok_ru", appId, redirectUri, null), REQUEST_CODE);
    }
}

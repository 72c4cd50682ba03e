package ru.ok.android.sdk;

import org.json.JSONObject;

/** Stand-in for the OK SDK's sign-in listener (the OK SDK is not served). */
public interface OkListener {
    void onSuccess(JSONObject json);

    void onError(String error);
}

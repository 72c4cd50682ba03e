package ru.ok.android.sdk;

import android.content.Context;

/** Stand-in for the OK SDK's entry (the OK SDK is not served): the instance of the app's OK id and key. */
public class Odnoklassniki {
    private static Odnoklassniki instance;
    private final String appId;
    private final String appKey;

    private Odnoklassniki(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static Odnoklassniki createInstance(Context context, String appId, String appKey) {
        instance = new Odnoklassniki(appId, appKey);
        return instance;
    }

    public static Odnoklassniki getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}

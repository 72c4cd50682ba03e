package com.vk.auth.oauth.sber;

import android.content.Context;

import com.vk.silentauth.SilentAuthInfo;
import com.vk.silentauth.client.SilentAuthInfoProvider;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the kit's Sber ID silent sign-in provider (over the Sber ID app, not on this device): no
 * Sber ID app holds a session here, so it offers no silent sign-ins.
 */
public class SberSilentAuthInfoProvider implements SilentAuthInfoProvider {
    public SberSilentAuthInfoProvider(Context context) {
    }

    @Override
    public List<SilentAuthInfo> getSilentAuthInfos(long timeout) {
        return Collections.emptyList();
    }

    @Override
    public void setApiVersion(String apiVersion) {
    }

    @Override
    public void setAppId(int appId) {
    }
}
